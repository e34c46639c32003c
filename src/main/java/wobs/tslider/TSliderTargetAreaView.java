/*
 * Editor view for the slider that sets the default height to 15 before the base class resets the
 * selection.
 */
package wobs.tslider;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TSliderTargetAreaView extends TComponentTargetAreaView
    implements ComponentInterface
{
    @Override
    public void resetSelection()
    {
        defaultHeight = 15;
        super.resetSelection();
    }
}
