package com.galnotec.gui;

import com.galnotec.ActionHost;

/**
 * Pastes the clipboard at the place of the popup menu's mouse event.
 */
final class PasteThread extends Thread {

	final PasteAction action;

	PasteThread(PasteAction action) {
		super();
		this.action = action;
	}

	public void run() {
		ActionHost.paste(action.event.getX(), action.event.getY(), action.owner.panel);
	}
}
