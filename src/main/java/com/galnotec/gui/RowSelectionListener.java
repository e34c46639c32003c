/*
 * When a row of the wire table is pressed, selects the row of that wire's first port in the source
 * table and the row of its second port in the destination table.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RowSelectionListener extends MouseAdapter
{
    final PortTablePanel panel;
    RowSelectionListener(PortTablePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        int row = panel.wireTable.rowAtPoint(event.getPoint());
        // A press outside every row gives -1 and changes nothing.
        if (row == -1)
            return;

        WireModel wire = panel.wireTableModel.getWireAt(row);
        panel.selectRowForPort(panel.sourceTable, wire.getPort1());
        panel.selectRowForPort(panel.destTable, wire.getPort2());
    }
}
