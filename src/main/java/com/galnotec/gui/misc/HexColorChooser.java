package com.galnotec.gui.misc;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * The color chooser with an extra panel for hexadecimal color values.
 */
public class HexColorChooser extends JColorChooser {

	static boolean accepted;

	private static HexColorChooser chooser;

	private HexColorChooser(Color color) {
		super(color);
		addChooserPanel(new HexColorPanel(this));
	}

	/**
	 * Shows the modal chooser dialog, starting with the given color.
	 */
	public static void showDialog(Component parent, Color color) {
		accepted = false;
		chooser = new HexColorChooser(color);
		JDialog dialog = createDialog(parent, Messages.getString(""), true, chooser, new HexColorAcceptListener(), null); //$NON-NLS-1$
		dialog.setVisible(true);
		dialog.dispose();
	}

	/**
	 * @return the color chosen in the last dialog, or null if it was cancelled
	 */
	public static Color getSelectedColor() {
		if (!accepted)
			return null;
		return chooser.getColor();
	}

}
