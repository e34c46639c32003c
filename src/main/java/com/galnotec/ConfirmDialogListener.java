/*
 * Handles the OK and cancel style buttons of a registration dialog. It records in the dialog's
 * confirmed flag whether the user accepted or declined, then hides the dialog. Action commands
 * matching neither branch are ignored.
 */
package com.galnotec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmDialogListener implements ActionListener {

	ConfirmDialogListener(RegistrationDialog dialog) {
		this.parent = dialog;
	}

	@Override
public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			parent.confirmed = true;
			parent.hide();
		}
		else if (ae.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			parent.confirmed = false;
			parent.hide();
		}
	}

	// restores a string that is stored XOR-scrambled
	private static String decode(String s) {
		// Each character is XORed with a key picked by its position modulo 5, so applying the same
		// function again reverses it.
		char[] chars = s.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0: key = 104; break;
				case 1: key = 85; break;
				case 2: key = 7; break;
				case 3: key = 97; break;
				default: key = 96; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars);
	}


	final RegistrationDialog parent;

}
