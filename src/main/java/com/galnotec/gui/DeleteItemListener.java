package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Deletes a favourite (or a favourites folder) of the wob library.
 */
final class DeleteItemListener implements ActionListener {

	final DiagramWindow owner;

	final DefaultMutableTreeNode node;

	DeleteItemListener(DiagramWindow owner, DefaultMutableTreeNode node) {
		this.owner = owner;
		this.node = node;
	}

	public void actionPerformed(ActionEvent e) {
		owner.deleteNode(node);
	}
}
