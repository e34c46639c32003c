package com.galnotec.gui;

import com.galnotec.WobHandler;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A folder of the favourites in the wob library, as offered in the folder
 * choosers; its text is the folder's path below the favourites folder.
 */
final class FolderItem {

	final DiagramWindow owner;

	private final DefaultMutableTreeNode node;

	FolderItem(DiagramWindow owner, DefaultMutableTreeNode node) {
		this.owner = owner;
		this.node = node;
	}

	/** @return the folder's own name */
	public String getDisplayName() {
		return node.toString();
	}

	/** @return the depth below the favourites folder, 1 for its own sub folders */
	public int getLevel() {
		return node.getLevel() - WobHandler.getFavoriteFolder().getLevel();
	}

	/** @return the path of the folder below the favourites folder */
	public String toString() {
		TreeNode[] path = node.getPath();
		String result = "";
		for (int i = WobHandler.getFavoriteFolder().getLevel() + 1; i < path.length; i++) {
			if (result.length() > 0)
				result += "";
			result += path[i].toString();
		}
		return result;
	}

}
