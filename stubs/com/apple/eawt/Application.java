/*
 * Stand-in for the macOS application-events API (com.apple.eawt), which is not served by any
 * registry and exists only on macOS. It holds the listeners it is given; macOS application
 * events never come on this platform, so they are never called.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {
	private final List<ApplicationAdapter> listeners = new ArrayList<ApplicationAdapter>();

	public void addApplicationListener(ApplicationAdapter listener) {
		listeners.add(listener);
	}
}
