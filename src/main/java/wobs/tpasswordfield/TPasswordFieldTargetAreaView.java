/*
 * Adds no members; all behaviour is inherited from its superclass.
 */
package wobs.tpasswordfield;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TPasswordFieldTargetAreaView extends TComponentTargetAreaView implements ComponentInterface {
}
