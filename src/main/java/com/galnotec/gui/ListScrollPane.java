package com.galnotec.gui;

/**
 * Scroll pane of the list view of a wob's contents.
 */
final class ListScrollPane extends DiagramScrollPane {

	ListScrollPane(WobContentsView view) {
		super(view);
	}
}
