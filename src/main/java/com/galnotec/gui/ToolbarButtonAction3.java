package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Button 3 of the preview window's toolbar: calls its command on the player.
 */
final class ToolbarButtonAction3 extends AbstractAction {

	final AppletView owner;

	ToolbarButtonAction3(AppletView owner, String name, ImageIcon icon) {
		super(name, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Method m = owner.player.getClass().getMethod(decryptString(""), null); //$NON-NLS-1$
			m.invoke(owner.player, null);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	// XORs each character with a repeating five-character key.
	private static String decryptString(String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
			c[i] = (char) (c[i] ^ "k#\016U\020".charAt(i % 5));
		return new String(c);
	}
}
