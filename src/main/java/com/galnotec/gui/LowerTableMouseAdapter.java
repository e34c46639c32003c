/*
 * Handles mouse releases on the panel's right table by acting on the wire in the row under the
 * pointer. A popup trigger shows the wire's context menu, column 4 toggles enabled, column 5
 * toggles the breakpoint, column 6 selects the object of the wire's second port, and any other
 * column clears the panel selection.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "LowerTableMouseAdapter": final class implements MouseAdapter
final class LowerTableMouseAdapter extends MouseAdapter 
{
    final WireTablePanel panel;
    LowerTableMouseAdapter(WireTablePanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void mouseReleased(MouseEvent event)
    {
        int r = panel.rightTable.rowAtPoint(event.getPoint());
        int c = panel.rightTable.columnAtPoint(event.getPoint());
        // rowAtPoint gives -1 outside every row, so releases there are ignored, popup triggers
        // included.
        if (r != -1) {
            WireModel wt = panel.rightModel.wireAt(r);
            if (event.isPopupTrigger())
                wt.showContextMenu(event, panel.rightTable);
            else if (c == 4) {
                wt.setEnabled(!wt.isEnabled());
            }
            else if (c == 5) {
                wt.setBreakPoint(!wt.isBreakPoint());
            }
            else if (c == 6) {
                // The project selection is emptied first, so column 6 replaces the selection with
                // the second port's object instead of adding to it.
                panel.getModel().getProject().getSelectionManager().clearSelection();
                wt.getPort2().getWobModel().setSelected(true);
            }
            else
                panel.clearSelection();
        }
    }
}
