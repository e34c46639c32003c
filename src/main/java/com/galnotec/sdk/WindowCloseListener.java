/*
 * Sends the close-box event of a SerialDialog to its dismiss method. Without it, closing the
 * window would do nothing, because the dialog's default close action is off.
 */
package com.galnotec.sdk;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
	final SerialDialog owner;
	
	/**
	 * Constructor for WindowCloseListener.
	 */
	WindowCloseListener(SerialDialog owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void windowClosing(WindowEvent e)
	{
		owner.dismiss();
	}
}
