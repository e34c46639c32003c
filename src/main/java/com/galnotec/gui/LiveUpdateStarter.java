/*
 * Runs an update check through the frame's update manager, reached via the initializer.
 */
package com.galnotec.gui;

final class LiveUpdateStarter implements Runnable {

	final MainFrameInitializer initializer;

	LiveUpdateStarter(MainFrameInitializer i) {
		initializer = i;
	}

	public void run() {
		initializer.frame.updateManager.checkForUpdates( true );
	}

}
