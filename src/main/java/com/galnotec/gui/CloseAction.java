/*
 * Closes the applet view when the action fires, by calling the view's close method.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener closes the Applet view.
 */
final class CloseAction implements ActionListener
{
	final AppletView view;

	CloseAction(AppletView view)
	{
		this.view = view;
	}
	public void actionPerformed(ActionEvent ae)
	{
		view.close();
	}
}
