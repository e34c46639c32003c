package com.galnotec.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This key listener forwards key events to the view's player.
 */
final class PlayerKeyListener implements KeyListener
{
	final AppletView view;

	PlayerKeyListener(AppletView view)
	{
		this.view = view;
	}
	public void keyPressed(KeyEvent ke)
	{
		view.player.processKeyEvent(ke);
	}
	public void keyReleased(KeyEvent ke)
	{
		view.player.processKeyEvent(ke);		
	}
	public void keyTyped(KeyEvent ke)
	{
		view.player.processKeyEvent(ke);		
	}
}
