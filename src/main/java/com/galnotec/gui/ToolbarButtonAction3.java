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
			Method m = owner.player.getClass().getMethod("", null); //$NON-NLS-1$
			m.invoke(owner.player, null);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

}
