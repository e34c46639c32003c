package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the text of the text image dialog.
 */
final class ClearListener implements ActionListener {

	final TextImageDialog editor;

	ClearListener(TextImageDialog editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		editor.editorPane.setText("");
	}
}
