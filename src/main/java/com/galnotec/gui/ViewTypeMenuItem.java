package com.galnotec.gui;

import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Menu item choosing a view type of the wob explorer. Items made with
 * {@link #createMenuItem()} (for popup menus) share its state.
 */
public class ViewTypeMenuItem extends JRadioButtonMenuItem {

	public ViewTypeMenuItem(String text, String command) {
		super(text);
		setActionCommand(command);
	}

	/**
	 * @return a further menu item that selects this view type
	 */
	public JMenuItem createMenuItem() {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(getText());
		item.setModel(getModel());
		return item;
	}
}
