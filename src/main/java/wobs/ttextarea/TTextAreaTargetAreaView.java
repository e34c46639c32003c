/*
 * A text area view that adds only the ComponentInterface type to the inherited target-area view.
 */
package wobs.ttextarea;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TTextAreaTargetAreaView extends TComponentTargetAreaView implements  ComponentInterface{
    
}
