/*
 * Runnable that builds a WelcomeDialog over the stored parent frame, packs it, then shows it
 * centred.
 */
package com.galnotec.utils;

import com.galnotec.gui.WF;

import java.awt.Frame;

final class AboutDialogLauncher implements Runnable
{
	final Frame parentFrame;
	
	AboutDialogLauncher(Frame parentFrame)
	{
		this.parentFrame = parentFrame;
	}
	
	public void run()
	{
		WelcomeDialog wd = new WelcomeDialog(WFUtils.instance, parentFrame);
		wd.pack();
		WF.showCenteredWindow(wd);
	}
}
