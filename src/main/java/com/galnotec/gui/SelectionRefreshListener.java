/*
 * Updates the port table panel's buttons once a selection change stops adjusting; intermediate
 * drag events are ignored.
 */
package com.galnotec.gui;

final class SelectionRefreshListener implements javax.swing.event.ListSelectionListener
{
	final PortTablePanel owner;
	SelectionRefreshListener(PortTablePanel panel){owner=panel;}
	public void valueChanged(javax.swing.event.ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
		{
			owner.updateButtons();
		}
	}
}
