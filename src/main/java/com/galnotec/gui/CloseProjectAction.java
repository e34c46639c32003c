package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Closes the active project (asking whether to save it).
 */
final class CloseProjectAction extends AbstractAction {

	final WF owner;

	CloseProjectAction(WF owner, String title, ImageIcon icon) {
		super(title, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.closeActiveProject();
	}
}
