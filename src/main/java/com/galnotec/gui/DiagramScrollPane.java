package com.galnotec.gui;

import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollPane;

/**
 * Scroll pane of a wob's contents view; Ctrl + mouse wheel steps through
 * the view types (large icons, small icons, list).
 */
class DiagramScrollPane extends JScrollPane {

	final WobContentsView view;

	DiagramScrollPane(WobContentsView view) {
		super();
		this.view = view;
	}

	protected void processMouseWheelEvent(MouseWheelEvent e) {
		if (e.isControlDown())
			WF.mainFrame.rotateViewType(e.getWheelRotation() < 0);
		else
			super.processMouseWheelEvent(e);
	}
}
