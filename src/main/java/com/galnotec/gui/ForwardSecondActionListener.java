/*
 * Forwards any action event to the tool panel's onClose, ignoring what the event contains.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardSecondActionListener implements ActionListener {

	final ToolPanel target;

	ForwardSecondActionListener(ToolPanel a) {
		target = a;
	}

	public void actionPerformed( ActionEvent e ) {
		target.onClose();
	}

}
