package com.galnotec.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Klasse "WireListCloseListener": final class implements WindowListener
final class WireListCloseListener extends WindowAdapter 
{
    final PortTablePanel panel;
    
    WireListCloseListener(PortTablePanel panel)
    {
        this.panel = panel;
    }
    
    // Method "windowClosing": public void windowClosing implements WindowListener
    @Override
    public void windowClosing(WindowEvent event)
    {
        PortTablePanel.closeDialog();
    }
}
