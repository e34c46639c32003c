/*
 * Stand-in for the macOS application-events API (com.apple.eawt), which is not served by any
 * registry and exists only on macOS. macOS application events never come on this platform, so
 * the listeners it is given are never called.
 */
package com.apple.eawt;

public class Application {
	public void addApplicationListener(ApplicationAdapter listener) {
	}
}
