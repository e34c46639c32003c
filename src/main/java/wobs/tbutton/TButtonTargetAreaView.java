/*
 * Adds nothing to TComponentTargetAreaView except declaring ComponentInterface.
 */
package wobs.tbutton;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TButtonTargetAreaView extends TComponentTargetAreaView implements ComponentInterface {
}
