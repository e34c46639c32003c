/*
 * Editor view for the separator that clears the default width and height to -1 before the base
 * class resets the selection.
 */
package wobs.tseparator;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TSeparatorTargetAreaView extends TComponentTargetAreaView
    implements ComponentInterface
{
    @Override
    public void resetSelection()
    {
    	
        defaultWidth = -1;
        defaultHeight = -1;
        super.resetSelection();
    }
}
