/*
 * Forwards any action event to the tool panel's onOpen, ignoring what the event contains.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardFirstActionListener implements ActionListener {

	final ToolPanel target;

	ForwardFirstActionListener(ToolPanel a) {
		target = a;
	}

	public void actionPerformed( ActionEvent e ) {
		target.onOpen();
	}

}
