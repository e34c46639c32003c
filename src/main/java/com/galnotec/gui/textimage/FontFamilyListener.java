package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the font chosen in the tool bar, unless the tool bar is only
 * showing the font at the caret.
 */
final class FontFamilyListener implements ActionListener {

	final TextImageDialog editor;

	FontFamilyListener(TextImageDialog editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		if (editor.autoApply)
			editor.fontAction.actionPerformed(e);
	}
}
