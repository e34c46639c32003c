package com.galnotec.gui;

import com.galnotec.WobAction;
import com.galnotec.WobHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the help of the wob type of a wob library entry.
 */
final class HelpItemListener implements ActionListener {

	final DiagramWindow owner;

	final WobAction action;

	HelpItemListener(DiagramWindow owner, WobAction action) {
		this.owner = owner;
		this.action = action;
	}

	public void actionPerformed(ActionEvent e) {
		WobHandler.showWobHelp(action.getWobName() + decode(""));
	}

	// XORs each character with a repeating five-character key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ "t\03198Q".charAt(i % 5));
		}
		return new String(chars);
	}
}
