/*
 * Window listener that treats closing the publish dialog's window as a cancel.
 */
package com.galnotec.publish;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the publish dialog's window cancels it
 */
final class CloseListener extends WindowAdapter
{
	final PublishDialog owner;

	CloseListener(PublishDialog owner)
	{
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e)
	{
		// The flag is set before dispose, so it already holds when the window goes away.
		owner.cancelled = true;
		owner.dispose();
	}
}
