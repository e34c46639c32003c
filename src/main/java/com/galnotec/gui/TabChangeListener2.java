/*
 * Each tab switch stores the new index as the shared default mode, then rebuilds the pane's
 * layout.
 */
package com.galnotec.gui;

final class TabChangeListener2 implements javax.swing.event.ChangeListener
{
	final WobContentsPane pane;
	TabChangeListener2(WobContentsPane p) {pane=p;}
	public void stateChanged(javax.swing.event.ChangeEvent e)
	{
		//set default mode
		WobContentsPane.defaultMode = pane.getSelectedIndex();
		pane.rebuildLayout();
	}
}
