package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// Klasse "ToolbarPopupListener": final class implements MouseListener
final class ToolbarPopupListener extends MouseAdapter 
{
    final JButton button;
    final WF mainFrame;

    ToolbarPopupListener(WF mainFrame, JButton button)
    {
        this.mainFrame = mainFrame;
        this.button = button;
    }
    
    // Method "mousePressed":
    @Override
    public void mousePressed(MouseEvent event)
    {
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new JMenuItem(mainFrame.forumLink));
        popupMenu.add(new JMenuItem(mainFrame.downloadLink));
        popupMenu.add(new JMenuItem(mainFrame.supportLink));
        popupMenu.add(new JMenuItem(mainFrame.tutorialLink));
        popupMenu.add(new JMenuItem(mainFrame.orderLink));
        popupMenu.show(button, 0, button.getBounds().height);
    }
}
