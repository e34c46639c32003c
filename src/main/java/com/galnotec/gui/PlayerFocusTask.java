package com.galnotec.gui;

/**
 * This Runnable requests focus for the associated Player.
 */
final class PlayerFocusTask implements Runnable
{
	final AppletView view;

	PlayerFocusTask(AppletView view)
	{
		this.view = view;
	}
	/**
	 * Request keyboard focus for the Player.
	 */
	public void run()
	{
		view.player.requestFocus();		
	}
}
