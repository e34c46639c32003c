/*
 * Sets the dialog's documentDirty flag on any insertion, removal or attribute change of the text;
 * this class never clears it.
 */
package com.galnotec.gui.textimage;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks the text of the text image dialog as changed.
 */
final class DocumentChangeListener implements DocumentListener {

	final TextImageDialog editor;

	DocumentChangeListener(TextImageDialog editor) {
		this.editor = editor;
	}

	public void insertUpdate(DocumentEvent e) {
		editor.documentDirty = true;
	}

	public void removeUpdate(DocumentEvent e) {
		editor.documentDirty = true;
	}

	/**
	 * Attribute changes count too, so a font change alone marks the text as changed.
	 */
	public void changedUpdate(DocumentEvent e) {
		editor.documentDirty = true;
	}
}
