package com.galnotec.gui.misc;

import java.awt.Color;

import javax.swing.JButton;

/**
 * A button that shows a color as its background; a click opens the color
 * chooser and takes over the chosen color.
 */
public class ColorButton extends JButton {

	public ColorButton(Color color) {
		super();
		setBackground(color);
		addActionListener(new ColorButtonListener(this));
	}

	/**
	 * @param focusable whether the button takes the keyboard focus
	 */
	public ColorButton(boolean focusable) {
		super();
		setFocusable(focusable);
		addActionListener(new ColorButtonListener(this));
	}

	public Color getColor() {
		return getBackground();
	}

	public void setColor(Color color) {
		setBackground(color);
	}
}
