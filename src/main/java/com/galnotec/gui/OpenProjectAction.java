package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Lets the user choose a project file and opens it.
 */
final class OpenProjectAction extends AbstractAction {

	final WF owner;

	OpenProjectAction(WF owner, String title, ImageIcon icon) {
		super(title, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.loadProject();
	}
}
