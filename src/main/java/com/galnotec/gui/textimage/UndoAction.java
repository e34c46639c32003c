/*
 * Menu action that undoes an edit through the dialog's shared undo manager, then brings its own
 * enabled state and name, and those of the redo action, in line with the manager.
 */
package com.galnotec.gui.textimage;

import com.galnotec.utils.WFStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/**
 * Undoes the last edit of the text image dialog's text.
 */
class UndoAction extends AbstractAction {

	final TextImageDialog editor;

	UndoAction(TextImageDialog editor) {
		super(WFStrings.UNDO_MENUITEM_STRING);
		this.editor = editor;
		// Disabled until the first edit is recorded.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			editor.undoManager.undo();
		} catch (CannotUndoException exc) {
			exc.printStackTrace();
		}
		// Both actions are updated because an undo makes a redo possible.
		updateState();
		editor.redoAction.updateState();
	}

	/**
	 * Shows the manager's undo name when an undo is possible, otherwise the plain menu text.
	 */
	void updateState() {
		if (editor.undoManager.canUndo()) {
			setEnabled(true);
			putValue(NAME, editor.undoManager.getUndoPresentationName());
		} else {
			setEnabled(false);
			putValue(NAME, WFStrings.UNDO_MENUITEM_STRING);
		}
	}
}
