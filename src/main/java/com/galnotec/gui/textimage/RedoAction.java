/*
 * Menu action that redoes an edit through the dialog's shared undo manager, then brings its own
 * enabled state and name, and those of the undo action, in line with the manager.
 */
package com.galnotec.gui.textimage;

import com.galnotec.utils.WFStrings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/**
 * Redoes the last undone edit of the text image dialog's text.
 */
class RedoAction extends AbstractAction {

	final TextImageDialog editor;

	RedoAction(TextImageDialog editor) {
		super(WFStrings.REDO_MENUITEM_STRING);
		this.editor = editor;
		// Disabled until an edit has been undone.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			editor.undoManager.redo();
		} catch (CannotRedoException exc) {
			exc.printStackTrace();
		}
		// Both actions are updated because a redo makes an undo possible again.
		updateState();
		editor.undoAction.updateState();
	}

	/**
	 * Shows the manager's redo name when a redo is possible, otherwise the plain menu text.
	 */
	void updateState() {
		if (editor.undoManager.canRedo()) {
			setEnabled(true);
			putValue(NAME, editor.undoManager.getRedoPresentationName());
		} else {
			setEnabled(false);
			putValue(NAME, WFStrings.REDO_MENUITEM_STRING);
		}
	}
}
