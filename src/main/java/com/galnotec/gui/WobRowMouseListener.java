/*
 * Row mouse handling for a sortable table of objects. A popup-trigger release selects the row's
 * object after clearing the selection and shows its popup. Any click passes the object to
 * PortTablePanel's pick handling, opens it on a double click, and asks scene operators to focus
 * their view.
 */
package com.galnotec.gui;

import com.galnotec.project.WobModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "WobRowMouseListener": final class implements MouseListener
final class WobRowMouseListener extends MouseAdapter
{
    final SortableTable table;
    WobRowMouseListener(SortableTable table) {
        this.table = table;
    }
    
    @Override
    public void mouseReleased(MouseEvent event)
    {
        if (event.isPopupTrigger()) {
            int r = table.rowAtPoint(event.getPoint());
            if (r != -1) {
                WobModel wob = table.tableModel.childAt(r);
                // The diagram's selection is emptied before the object is selected, so the popup
                // opens with a fresh selection, not one added to the old.
                table.getDiagram().getWobModel4().getSelectionManager().clearSelection();
                wob.setSelected(true);
                wob.showPopup(event.getX(), event.getY(), table);
            }
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent event)
    {
        int r = table.rowAtPoint(event.getPoint());
        if (r != -1) {
            WobModel wob = table.tableModel.childAt(r);
            // An Alt-click starts pick mode only when the pick mode is 0. Every other click,
            // including an Alt-click while a pick is active, passes the object to finishPick.
            if (event.isAltDown() && PortTablePanel.getPickMode() == 0)
                PortTablePanel.startPickMode(wob, false);
            else
                PortTablePanel.finishPick(wob);
            
            // A double click runs the pick handling above first, and an Alt double click never
            // reaches doubleClick.
            if (!event.isAltDown() && event.getClickCount() >= 2) {
                wob.doubleClick();
            }
            // This runs for every click on a row, single or double.
            if (wob.isSceneOperator())
                wob.getOperatorAreaModel().requestViewFocus();
        }
    }
}
