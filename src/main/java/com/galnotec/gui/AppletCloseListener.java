package com.galnotec.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Klasse "AppletCloseListener": final class implements WindowListener
final class AppletCloseListener extends WindowAdapter
{
    final AppletView applet;
    
    AppletCloseListener(AppletView applet)
    {
        this.applet = applet;
    }
    
    // Method "windowClosing": public void windowClosing implements WindowListener
    @Override
    public void windowClosing(WindowEvent event)
    {
        applet.close();
    }
}
