package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Gives the selected text (or the text typed next) the font family and size
 * chosen in the tool bar.
 */
final class FontAction extends AbstractAction {

	final TextImageDialog editor;

	FontAction(TextImageDialog editor) {
		super();
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		Object family = editor.fontFamilyComboBox.getSelectedItem();
		if (family != null)
			StyleConstants.setFontFamily(attributes, family.toString());
		try {
			StyleConstants.setFontSize(attributes, Integer.parseInt(String.valueOf(editor.fontSizeComboBox.getSelectedItem()).trim()));
		} catch (NumberFormatException exc) {
			// no size chosen: keep the size
		}
		editor.editorPane.setCharacterAttributes(attributes, false);
		editor.editorPane.requestFocus();
	}
}
