/*
 * When the main window is asked to close, exits the application through the frame of the
 * MainFrameInitializer given at construction.
 */
package com.galnotec.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Klasse "ParentWindowCloseListener": final class implements WindowListener
final class ParentWindowCloseListener extends WindowAdapter 
{
    final MainFrameInitializer owner;
    
    ParentWindowCloseListener(MainFrameInitializer owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void windowClosing(WindowEvent event)
    {
        // owner.frame is read when the event fires, not when the listener is built.
        owner.frame.exitApplication();
    }
}
