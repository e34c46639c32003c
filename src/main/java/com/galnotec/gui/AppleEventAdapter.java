package com.galnotec.gui;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.galnotec.gui.misc.SplashWindow;

/**
 * This listener adapter is used to handle the Apple application events.
 */
class AppleEventAdapter extends ApplicationAdapter
{
	/**
	 * The Application this Apple event adapter is working for.
	 */
	final AppleApplication owner;
	/**
	 * Handler for the About menu item.
	 */
	public void handleAbout(ApplicationEvent ev)
	{
		new SplashWindow(WF.mainFrame).setVisible(true);
	}
	/**
	 * Handler for the Quit event.
	 */
	public void handleQuit(ApplicationEvent ev)
	{
		owner.frame.exitApplication();
	}
	/**
	 * Constructor.
	 */
	AppleEventAdapter(AppleApplication owner)
	{
		this.owner = owner;
	}
}
