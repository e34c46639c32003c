package com.galnotec.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Klasse "ConsoleCloseListener": final class implements WindowListener
final class ConsoleCloseListener extends WindowAdapter 
{
    ConsoleCloseListener()
    {
    }
    
    // Method "windowClosing": public void windowClosing implements WindowListener
    @Override
    public void windowClosing(WindowEvent event)
    {
        WF.showConsole(false);
    }
}
