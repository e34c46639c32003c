package com.galnotec.gui.textimage;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Records the edits of the text for undo and redo.
 */
final class UndoableEditHandler implements UndoableEditListener {

	final TextImageDialog editor;

	UndoableEditHandler(TextImageDialog editor) {
		this.editor = editor;
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		editor.undoManager.addEdit(e.getEdit());
		editor.undoAction.updateState();
		editor.redoAction.updateState();
	}
}
