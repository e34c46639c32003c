/*
 * Gives the progress bar's target-area view a default height of 15, set before the superclass view
 * initialisation runs.
 */
package wobs.tprogressbar;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.TComponentTargetAreaView;

public class TProgressBarTargetAreaView extends TComponentTargetAreaView implements ComponentInterface {   
    
    @Override
    public void initView() {
        defaultHeight = 15;
        super.initView();
    }
}
