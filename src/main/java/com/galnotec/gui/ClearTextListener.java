/*
 * Empties the bound text area whenever its action fires; the event itself is ignored.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

final class ClearTextListener implements ActionListener {

	final JTextArea area;

	ClearTextListener(JTextArea a) {
		area = a;
	}

	public void actionPerformed( ActionEvent e ) {
		area.setText( "" );
	}

}
