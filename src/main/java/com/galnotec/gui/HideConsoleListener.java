/*
 * Hides the application console whenever its action fires, ignoring the event.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideConsoleListener implements ActionListener {

	public void actionPerformed( ActionEvent e ) {
		WF.showConsole( false );
	}

}
