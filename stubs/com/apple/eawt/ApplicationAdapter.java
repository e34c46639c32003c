/*
 * Stand-in for the macOS application-events API (com.apple.eawt): the listener base class whose
 * handlers subclasses override. No macOS events come on this platform.
 */
package com.apple.eawt;

public class ApplicationAdapter {
	public void handleAbout(ApplicationEvent ev) {
	}

	public void handleQuit(ApplicationEvent ev) {
	}
}
