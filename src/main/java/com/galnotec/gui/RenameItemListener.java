package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renames a favourite (or a favourites folder) of the wob library.
 */
final class RenameItemListener implements ActionListener {

	final DiagramWindow owner;

	final DefaultMutableTreeNode node;

	RenameItemListener(DiagramWindow owner, DefaultMutableTreeNode node) {
		this.owner = owner;
		this.node = node;
	}

	public void actionPerformed(ActionEvent e) {
		owner.renameNode(node);
	}
}
