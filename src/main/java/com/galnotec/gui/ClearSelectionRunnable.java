/*
 * When run, clears the left table's selection in the panel reached through the owning focus
 * listener.
 */
package com.galnotec.gui;

final class ClearSelectionRunnable implements Runnable
{

	final UpperTableFocusListener owner;

	ClearSelectionRunnable(UpperTableFocusListener listener)
	{
		owner = listener;
	}

	@Override
	public void run()
	{
		
		owner.panel.leftTable.clearSelection();
	}
}
