/*
 * Editor view for a toggle button, taking all behaviour from TComponentTargetAreaView.
 */
package wobs.ttogglebutton;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TToggleButtonTargetAreaView extends TComponentTargetAreaView implements ComponentInterface {

}
