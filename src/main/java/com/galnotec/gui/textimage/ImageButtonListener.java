package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads the text of the text image dialog from a file.
 */
final class ImageButtonListener implements ActionListener {

	final TextImageDialog editor;

	ImageButtonListener(TextImageDialog editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		editor.loadFromFile();
	}
}
