/*
 * When a port table selection stops adjusting, records the first-column port of the selected row,
 * or null when nothing is selected. It then refreshes and repaints the destination table if there
 * is one, and updates the panel's buttons.
 */
package com.galnotec.gui;

import com.galnotec.project.Port;

final class PortSelectionListener implements javax.swing.event.ListSelectionListener
{
	final PortTablePanel owner;
	PortSelectionListener(PortTablePanel panel){owner=panel;}
	public void valueChanged(javax.swing.event.ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
		{
			if (owner.sourceTable.getSelectedRow() != -1)
			{
				Object value = owner.sourceTable.getModel().getValueAt(
						owner.sourceTable.getSelectedRow(),
						0);
				owner.selectedPort = (Port) value;
			}
			else
			{
				owner.selectedPort = null;
			}
			if(owner.destTable != null)
			{
				owner.destTable.refresh();
				owner.destTable.repaint();
			}
			owner.updateButtons();
		}
	}
}
