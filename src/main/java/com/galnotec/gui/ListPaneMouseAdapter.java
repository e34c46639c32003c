package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the empty part of the list view clears the selection.
 */
final class ListPaneMouseAdapter extends MouseAdapter {

	final WobContentsView view;

	ListPaneMouseAdapter(WobContentsView view) {
		this.view = view;
	}

	public void mousePressed(MouseEvent e) {
		WF.removeHelpTexts();
		view.getWobModel().getSelectionManager().clearSelection();
	}
}
