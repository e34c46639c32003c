package com.galnotec.gui.treetable;

/**
 * Column class of the column of a tree table model that shows the tree.
 */
public final class TreeColumn {

	private TreeColumn() {
	}
}
