package com.galnotec.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Klasse "AppletWindowListener": final class implements WindowListener
final class AppletWindowListener extends WindowAdapter 
{
    final AppletView applet;
    
    AppletWindowListener(AppletView applet)
    {
        this.applet = applet;
    }
    
    // Method "windowClosing": public void windowClosing implements java.awt.event.WindowListener
    @Override
    public void windowClosing(WindowEvent event)
    {
        applet.setConsoleVisible(false);
    }
}
