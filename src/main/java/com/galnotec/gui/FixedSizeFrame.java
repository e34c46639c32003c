/*
 * A JFrame whose preferred size is always 800 by 600, whatever its content.
 */
package com.galnotec.gui;

import java.awt.Dimension;

import javax.swing.JFrame;

@SuppressWarnings("serial")
final class FixedSizeFrame extends JFrame {
	FixedSizeFrame(String title) {
		super(title);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(800, 600);
	}
}
