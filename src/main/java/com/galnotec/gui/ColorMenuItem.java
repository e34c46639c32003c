package com.galnotec.gui;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu item choosing a wire color. Items made with {@link #createPopupItem()}
 * share its state.
 */
public class ColorMenuItem extends JRadioButtonMenuItem {

	public ColorMenuItem(String text, String command, ImageIcon icon) {
		super(text, icon);
		setActionCommand(command);
	}

	/**
	 * @return a further menu item for a popup menu that selects this color
	 */
	public JMenuItem createPopupItem() {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(getText(), getIcon());
		item.setModel(getModel());
		return item;
	}
}
