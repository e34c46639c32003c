/*
 * Adds nothing to TComponentTargetAreaView except declaring ComponentInterface.
 */
package wobs.tcheckbox;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TCheckBoxTargetAreaView extends TComponentTargetAreaView implements ComponentInterface {
}
