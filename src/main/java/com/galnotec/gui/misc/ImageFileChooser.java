package com.galnotec.gui.misc;

import com.galnotec.utils.MyFileFilter;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser for images with a preview of the selected file.
 */
public class ImageFileChooser extends JFileChooser {

	final int dialogType;

	// size of a new image made with the text image editor (the editor's default)
	public Dimension imageDimension = new Dimension(200, 200);

	final ImagePreviewPanel preview;

	public ImageFileChooser(File folder) {
		super(folder);
		dialogType = getDialogType();
		preview = new ImagePreviewPanel(this);
		setAccessory(preview);
		addPropertyChangeListener(new ImageFileSelectionListener(this));
	}

	/**
	 * Shows only folders and files with one of the given extensions.
	 */
	public void setImageFileFilters(String[] extensions) {
		setFileFilter(new MyFileFilter(extensions, Messages.getString(""))); //$NON-NLS-1$
	}

}
