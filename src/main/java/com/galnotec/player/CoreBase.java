/*
 * Declares the hooks a core must provide: initialization with resources, stage size and display,
 * stop requests, string and key events, layout updates and mouse position; Core supplies them.
 */
package com.galnotec.player;

import java.net.URL;
import java.util.Vector;

/** Class with required abstract methods to be implemented by the core */
public abstract class CoreBase {
	protected abstract void initialize( Vector resourceFileEntries, int stageWidth, int stageHeight, URL resourceFolder, Display display, boolean useThreads );
	protected abstract void requestStop();
	protected abstract void queueStringEvent(String key, String value);
	protected abstract void handleKeyEvent(java.awt.event.KeyEvent keyEvent );
	protected abstract void updateLayout();
	protected abstract void setMousePosition(int x, int y);
}
