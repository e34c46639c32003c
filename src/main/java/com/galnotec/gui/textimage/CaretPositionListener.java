/*
 * Copies the font family and size at the caret into the tool bar's combo boxes whenever the caret
 * moves.
 */
package com.galnotec.gui.textimage;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.StyleConstants;

/**
 * Shows the font at the caret in the tool bar's font boxes.
 */
final class CaretPositionListener implements CaretListener {

	final TextImageDialog editor;

	CaretPositionListener(TextImageDialog editor) {
		this.editor = editor;
	}

	public void caretUpdate(CaretEvent e) {
		// autoApply is off while the boxes are set, so their action listeners do not apply this
		// same font back to the text; it is switched on again afterwards.
		editor.autoApply = false;
		editor.fontFamilyComboBox.setSelectedItem(StyleConstants.getFontFamily(editor.editorPane.getInputAttributes()));
		editor.fontSizeComboBox.setSelectedItem(String.valueOf(StyleConstants.getFontSize(editor.editorPane.getInputAttributes())));
		editor.autoApply = true;
	}
}
