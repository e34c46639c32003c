/*
 * Swing dialog whose preferred size is always 800 by 600 pixels, whatever its contents would
 * otherwise ask for.
 */
package com.galnotec.gui;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

final class DefaultSizeDialog extends JDialog {

	DefaultSizeDialog(Dialog owner, String title) {
		super(owner, title);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(800, 600);
	}
}
