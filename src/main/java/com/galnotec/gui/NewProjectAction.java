package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Creates a new project and makes it the active one.
 */
final class NewProjectAction extends AbstractAction {

	final WF owner;

	NewProjectAction(WF owner, String title, ImageIcon icon) {
		super(title, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.newProject();
	}
}
