/*
 * On a mouse press over the upper wire table, moves keyboard focus to the panel's left table and
 * then runs a ClearSelectionRunnable, created with this listener, on a newly started thread.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "UpperTableFocusListener": final class implements MouseListener
final class UpperTableFocusListener extends MouseAdapter
{
    final WireTablePanel panel;
    UpperTableFocusListener(WireTablePanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void mousePressed(MouseEvent e)
    {
        panel.leftTable.requestFocus();
        ClearSelectionRunnable runner = new ClearSelectionRunnable(this);
        new Thread(runner).start();
    }
}
