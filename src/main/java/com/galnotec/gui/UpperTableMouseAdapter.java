/*
 * Handles mouse releases on the panel's left table by acting on the wire in the row under the
 * pointer. A popup trigger shows the wire's context menu, column 4 toggles enabled, column 5
 * toggles the breakpoint, column 6 selects the object of the wire's first port, and any other
 * column clears the panel selection.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "UpperTableMouseAdapter": final class implements MouseAdapter
final class UpperTableMouseAdapter extends MouseAdapter
{
    final WireTablePanel panel;
    UpperTableMouseAdapter(WireTablePanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void mouseReleased(MouseEvent event)
    {
        int r = panel.leftTable.rowAtPoint(event.getPoint());
        int c = panel.leftTable.columnAtPoint(event.getPoint());
        // Releases outside every row give -1 and are ignored, popup triggers included.
        if (r != -1) {
            WireModel wt = panel.leftModel.wireAt(r);
            if (event.isPopupTrigger())
                wt.showContextMenu(event, panel.leftTable);
            else if (c==4) {
                wt.setEnabled(!wt.isEnabled());
            }
            else if (c==5) {
                wt.setBreakPoint(!wt.isBreakPoint());
            }
            else if (c == 6)
            {
                // Emptying the project selection first makes the first port's object replace the
                // selection instead of being added to it.
                panel.getModel().getProject().getSelectionManager().clearSelection();
                wt.getPort1().getWobModel().setSelected(true);
            }
            else
                panel.clearSelection();
        }
    }
}
