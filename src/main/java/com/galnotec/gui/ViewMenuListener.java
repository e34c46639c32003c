/*
 * On each mouse press, builds a new popup menu from the owner's large-icon, small-icon and list
 * menu items and shows it just below the owner's projectDropButton.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class ViewMenuListener extends MouseAdapter {

    final WF owner;

    ViewMenuListener( WF o )
    {
        owner = o;
    }

    @Override
	public void mousePressed( MouseEvent anEvent )
    {
        // A fresh menu is built on every press, and each item comes from a createMenuItem call at
        // that moment.
        JPopupMenu menu = new JPopupMenu();
        menu.add( owner.iconsLargeMenuItem.createMenuItem() );
        menu.add( owner.iconsSmallMenuItem.createMenuItem() );
        menu.add( owner.iconsListMenuItem.createMenuItem() );

        // A y offset equal to the button's height places the menu's top edge at the button's
        // bottom edge.
        menu.show( owner.projectDropButton, 0, owner.projectDropButton.getBounds().height );
    }
}
