package com.galnotec.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Klasse "PropertiesDialogCloseListener": final class implements WindowListener
final class PropertiesDialogCloseListener extends WindowAdapter
{
    final PropertiesDialog dialog;
    
    PropertiesDialogCloseListener(PropertiesDialog dialog)
    {
        this.dialog = dialog;
    }
    
    // Method "windowClosing": public void windowClosing implements WindowListener
    @Override
    public void windowClosing(WindowEvent event)
    {
        dialog.cancelChanges();
    }
}
