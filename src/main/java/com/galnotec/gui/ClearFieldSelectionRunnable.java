/*
 * When run, clears the right table's selection in the panel reached through the owning focus
 * listener.
 */
package com.galnotec.gui;

final class ClearFieldSelectionRunnable implements Runnable
{

	final LowerTableFocusListener owner;

	ClearFieldSelectionRunnable(LowerTableFocusListener listener)
	{
		owner = listener;
	}

	@Override
	public void run()
	{

		owner.panel.rightTable.clearSelection();
	}
}
