package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Puts a favourite (or the favourites of a folder) into another favourites folder.
 */
final class CopyItemListener implements ActionListener {

	final DiagramWindow owner;

	final DefaultMutableTreeNode node;

	CopyItemListener(DiagramWindow owner, DefaultMutableTreeNode node) {
		this.owner = owner;
		this.node = node;
	}

	public void actionPerformed(ActionEvent e) {
		owner.prefixNode(node);
	}
}
