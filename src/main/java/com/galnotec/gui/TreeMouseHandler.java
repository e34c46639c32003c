package com.galnotec.gui;

import com.galnotec.WobAction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Inserts wobs from the library tree: dragging an entry starts a drag into
 * the diagram, a double click picks the entry up to be placed by a click.
 */
final class TreeMouseHandler extends MouseAdapter {

	final DiagramWindow owner;

	private WobAction pressedAction;

	TreeMouseHandler(DiagramWindow owner) {
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e) {
		pressedAction = actionAt(e);
	}

	public void mouseReleased(MouseEvent e) {
		pressedAction = null;
	}

	public void mouseDragged(MouseEvent e) {
		if (pressedAction != null && !WF.getDnDManager().isActive()) {
			WobAction action = pressedAction;
			pressedAction = null;
			action.actionPerformed(new ActionEvent(owner.tree, -1, ""));
		}
	}

	public void mouseClicked(MouseEvent e) {
		WobAction action = actionAt(e);
		if (action != null && e.getClickCount() == 2)
			action.actionPerformed(new ActionEvent(owner.tree, ActionEvent.ACTION_PERFORMED, ""));
	}

	private WobAction actionAt(MouseEvent e) {
		TreePath path = owner.tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return null;
		Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return value instanceof WobAction ? (WobAction) value : null;
	}
}
