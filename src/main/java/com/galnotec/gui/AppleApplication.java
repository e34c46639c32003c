package com.galnotec.gui;

import com.apple.eawt.Application;

/**
 * Convenience superclass for the Apple application interface on Mac OS X.
 */
public class AppleApplication extends Application
{
	/**
	 * The WF instance (main window).
	 */
	final WF frame;
	/**
	 * Constructor.
	 * @param frame the WF to work for.
	 */
	public AppleApplication(WF frame)
	{
		this.frame = frame;
		addApplicationListener(new AppleEventAdapter(this));
	}
}
