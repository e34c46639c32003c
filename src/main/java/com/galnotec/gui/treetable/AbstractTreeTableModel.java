package com.galnotec.gui.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model whose nodes also have values in a number of columns.
 * Subclasses give the children and the column values of the nodes.
 */
public abstract class AbstractTreeTableModel implements TreeModel {

	private final DefaultMutableTreeNode root;

	private final EventListenerList listeners = new EventListenerList();

	public AbstractTreeTableModel(DefaultMutableTreeNode root) {
		this.root = root;
	}

	public abstract int getColumnCount();

	public abstract String getColumnName(int column);

	/**
	 * @return the value of the node in the column
	 */
	public abstract Object getValueAt(Object node, int column);

	/**
	 * The tree column has the class {@link TreeColumn}.
	 */
	public Class getColumnClass(int column) {
		return Object.class;
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		for (int i = 0; i < getChildCount(parent); i++) {
			if (getChild(parent, i).equals(child))
				return i;
		}
		return -1;
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}
}
