/*
 * Mouse listener for the diagram window. Every press removes the help texts, and the window's
 * popup menu opens when a press or release is the platform's popup trigger.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "MainMouseListener": final class implements MouseListener
final class MainMouseListener extends MouseAdapter
{
    final DiagramWindow treePanel;
    MainMouseListener(DiagramWindow treePanel)
    {
        this.treePanel = treePanel;
    }

    @Override
    public void mousePressed(MouseEvent event)
    {
        WF.removeHelpTexts();
        // Both press and release are checked because platforms differ on which of the two events
        // reports the popup trigger.
        if (event.isPopupTrigger())
            treePanel.showPopupMenu(event);
    }
    
    @Override
    public void mouseReleased(MouseEvent event)
    {
        if (event.isPopupTrigger())
            treePanel.showPopupMenu(event);
    }
}
