/*
 * Swing action whose every invocation delegates to the owner's saveActiveProject, which decides
 * how the active project is written.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Saves the active project.
 */
final class SaveProjectAction extends AbstractAction {

	final WF owner;

	SaveProjectAction(WF owner, String title, ImageIcon icon) {
		super(title, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.saveActiveProject();
	}
}
