package com.galnotec.gui;

import com.galnotec.project.WobModel;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Final class implementing a Comparator to sort the tree nodes
 * by name.
 */
final class WobNameComparator implements Comparator
{
	final FoldersViewPanel treeHolder;
	/**
	 * Constructor.
	 */
	WobNameComparator(FoldersViewPanel treeHolder)
	{
		this.treeHolder = treeHolder;
	}
	public int compare(Object o1, Object o2)
	{
		WobModel m1 = (WobModel) ((DefaultMutableTreeNode) o1).getUserObject();
		WobModel m2 = (WobModel) ((DefaultMutableTreeNode) o2).getUserObject();

		return m1.getName ().toLowerCase().compareTo(m2.getName().toLowerCase());
	}
}
