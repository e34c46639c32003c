/*
 * On a mouse press over the lower wire table, moves keyboard focus to the panel's right table and
 * then runs a ClearFieldSelectionRunnable, created with this listener, on a newly started thread.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "LowerTableFocusListener": final class implements MouseListener
final class LowerTableFocusListener extends MouseAdapter
{
    final WireTablePanel panel;
    LowerTableFocusListener(WireTablePanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void mousePressed(MouseEvent e)
    {
        panel.rightTable.requestFocus();
        ClearFieldSelectionRunnable runner = new ClearFieldSelectionRunnable(this);
        new Thread(runner).start();
    }
}
