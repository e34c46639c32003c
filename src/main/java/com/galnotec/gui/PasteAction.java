package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Starts a paste when the popup menu's paste item is chosen.
 */
final class PasteAction implements ActionListener
{
	final LayoutMouseHandler owner;
	final MouseEvent event;
	PasteAction(LayoutMouseHandler owner, MouseEvent event)
	{
		this.owner = owner;
		this.event = event;
	}
	public void actionPerformed(ActionEvent ae)
	{
		new PasteThread(this).start();
	}
}
