/*
 * When a wire table selection settles on a row, selects the row of that wire's first port in the
 * source table and of its second port in the destination table; an empty selection changes
 * nothing.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;

final class WireSelectionListener implements javax.swing.event.ListSelectionListener
{
	final PortTablePanel owner;
	WireSelectionListener(PortTablePanel panel){owner=panel;}
	public void valueChanged(javax.swing.event.ListSelectionEvent e)
	{
		if(e.getValueIsAdjusting()) return;

		int i = owner.wireTable.getSelectedRow();
		if(i != -1)
		{
			WireModel w = owner.wireTableModel.getWireAt(i);
			owner.selectRowForPort(owner.sourceTable, w.getPort1());
			owner.selectRowForPort(owner.destTable, w.getPort2());
		}
	}
}
