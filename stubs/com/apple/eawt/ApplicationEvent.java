/*
 * Stand-in for the macOS application-events API (com.apple.eawt): the event passed to the
 * handlers of ApplicationAdapter.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {
	public ApplicationEvent(Object source) {
		super(source);
	}
}
