package com.galnotec.gui.textimage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The width and height fields of the image size dialog can only be edited
 * while the custom size is chosen.
 */
final class SizeOptionListener implements ActionListener {

	final ImageSizeDialog dialog;

	final TextImageDialog editor;

	SizeOptionListener(ImageSizeDialog dialog, TextImageDialog editor) {
		this.dialog = dialog;
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		boolean custom = dialog.customSizeButton.isSelected();
		dialog.widthLabel.setEnabled(custom);
		dialog.widthField.setEnabled(custom);
		dialog.heightLabel.setEnabled(custom);
		dialog.heightField.setEnabled(custom);
	}
}
