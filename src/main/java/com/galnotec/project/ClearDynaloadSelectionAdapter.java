package com.galnotec.project;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the whole selection of the dialog's exportedList whenever the mouse is pressed on the
 * component this adapter is attached to.
 */
final class ClearDynaloadSelectionAdapter extends MouseAdapter
{

	final WobResourceManager resourceManager;

	final ItemTransferDialog dialog;

	ClearDynaloadSelectionAdapter(ItemTransferDialog dialog, WobResourceManager resourceManager)
	{
		super();
		this.dialog = dialog;
		this.resourceManager = resourceManager;
	}

	public void mousePressed(MouseEvent e)
	{
		// Removing from index 0 up to the highest selected index covers every selected row in one
		// call.
		dialog.exportedList.removeSelectionInterval(0,
			dialog.exportedList.getMaxSelectionIndex());
	}
}
