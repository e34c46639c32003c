/*
 * On any mouse press, shows the given popup menu directly below WireLinkView's static colorButton,
 * aligned with its left edge. The vertical offset is the button's current height.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

// Klasse "PopupShowListener": final class implements MouseListener
final class PopupShowListener extends MouseAdapter
{
    final JPopupMenu popupMenu;
    
    PopupShowListener(JPopupMenu popupMenu)
    {
        this.popupMenu = popupMenu;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        popupMenu.show(WireLinkView.colorButton, 0, WireLinkView.colorButton.getBounds().height);
    }
}
