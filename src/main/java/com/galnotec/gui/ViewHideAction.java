/*
 * Hides the applet view when the action fires.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener hides the Applet view.
 */
final class ViewHideAction implements ActionListener
{
	final AppletView view;

	ViewHideAction(AppletView view)
	{
		this.view = view;
	}
	public void actionPerformed(ActionEvent ae)
	{
		// Calls show(false) to hide the view, whereas CloseAction calls the view's close method.
		view.show(false);
	}
}
