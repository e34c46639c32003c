/*
 * Handles the results frame's button commands: one hides and disposes the frame, one prints the
 * report, one exports it, and one opens a help page modally over the frame.
 */
package com.galnotec.profiler;

import com.galnotec.gui.WF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileActionListener implements ActionListener {
	final ProfileResultsFrame dialog;
	ProfileActionListener(ProfileResultsFrame a) {
		dialog = a;
	}

	public void actionPerformed( ActionEvent event ) {
		// Command strings are compared against values produced by the XOR helper below.
		if( event.getActionCommand().equals( decrypt("") ) ) {
			dialog.setVisible( false );
			dialog.dispose();
		} else if( event.getActionCommand().equals( decrypt("") ) ) {
			dialog.printReport();
		} else 	if( event.getActionCommand().equals( decrypt("") ) ) {
			dialog.exportReport();
		} else 	if( event.getActionCommand().equals( decrypt("") ) ) {
			WF.showModalMainHelp( dialog, decrypt("") );
		}
	}
	/**
	 * Same cyclic five-character XOR as the other classes' helpers, but with its own key.
	 */
	private static String decrypt(String str) {
		char[] src = str.toCharArray();
		char[] key = new char[] {0x72,0x63,0x12,0x72,0x1C};
		for (int i=0,l=src.length;i<l;i++) {
			src[i] = (char)(src[i] ^ key[i%key.length]);
		}
		return new String(src);
	}
}
