/*
 * A text field view that adds only the ComponentInterface type to the inherited target-area view.
 */
package wobs.ttextfield;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TTextFieldTargetAreaView extends TComponentTargetAreaView implements ComponentInterface{
    
}
