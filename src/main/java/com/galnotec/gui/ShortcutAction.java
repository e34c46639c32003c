package com.galnotec.gui;

import com.galnotec.WobHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The main window's Alt+Shift+R short cut: reloads the wob library tree
 * (favourites and wob types) and shows it again.
 */
final class ShortcutAction extends AbstractAction {

	final MainFrameInitializer owner;

	ShortcutAction(MainFrameInitializer owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		WobHandler.instance.updateWobTree();
		WobHandler.updateMenuItemVector();
		owner.frame.getWobLibrary().repaint();
	}
}
