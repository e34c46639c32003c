/*
 * Toggles sorting when a header column is clicked: a newly clicked column starts in direction 1,
 * and clicking the same column again flips its direction.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "ColumnSortListener": final class implements MouseListener
final class ColumnSortListener extends MouseAdapter 
{
    final SortableTable table;
    ColumnSortListener(SortableTable table)
    {
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        int col = table.getColumnModel().getColumnIndexAtX(event.getX());
        int dir = 1;
        // Direction 1 is chosen unless the clicked column is already the sort column with a
        // direction other than 0 or -1. For example, column 2 sorted at 1 becomes -1, and the next
        // click on it gives 1 again.
        if (col != table.sortColumn || table.sortDirection == 0
            || table.sortDirection == -1) {
            dir = 1;
        }
        else {
            dir = -1;
        }
        table.sortByColumn(col, dir);
    }
}
