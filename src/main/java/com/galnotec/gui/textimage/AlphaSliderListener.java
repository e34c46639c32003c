/*
 * Keeps the slider's border title in step with its value by appending the current value to a fixed
 * text on every change.
 */
package com.galnotec.gui.textimage;

import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the background opacity chosen with the slider in its title.
 */
final class AlphaSliderListener implements ChangeListener {

	final TextImageDialog editor;

	private final String alphaText;

	AlphaSliderListener(TextImageDialog editor, String alphaText) {
		this.editor = editor;
		this.alphaText = alphaText;
	}

	/**
	 * Assumes the slider's border is a TitledBorder; the repaint is needed because setting the
	 * title alone does not redraw the border.
	 */
	public void stateChanged(ChangeEvent e) {
		((TitledBorder) editor.alphaSlider.getBorder()).setTitle(alphaText + editor.alphaSlider.getValue());
		editor.alphaSlider.repaint();
	}
}
