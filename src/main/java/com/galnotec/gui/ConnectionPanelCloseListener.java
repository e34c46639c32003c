package com.galnotec.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Klasse "ConnectionPanelCloseListener": final class implements WindowListener
final class ConnectionPanelCloseListener extends WindowAdapter 
{
    final WireTablePanel panel;
    
    ConnectionPanelCloseListener(WireTablePanel panel)
    {
        this.panel = panel;
    }
    
    // Method "windowClosing": public void windowClosing implements WindowListener
    @Override
    public void windowClosing(WindowEvent event)
    {
        WireTablePanel.hidePanel();
    }
}
