/*
 * Asks for a password in a masked field and accepts it only when it equals the password passed to
 * the constructor. applySelected compares the text; on a mismatch it shows an error message, moves
 * focus back to the field and returns false. checkPassword makes the same comparison without any
 * message, so callers can test the result without a prompt.
 */
package com.galnotec.project;

import com.galnotec.gui.WF;
import com.galnotec.gui.misc.GalnoTecDialog;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextPane;

class PasswordDialog extends GalnoTecDialog {

	JPasswordField passwordField;

	/**
	 * Compared with String.equals, so the match is case-sensitive and a null expected password
	 * never matches.
	 */
	String expectedPassword;

	final WobModel model;

	public PasswordDialog(WobModel model, String password) {
		super(WF.mainFrame, Messages.getString(decodeString("")), false, true, //$NON-NLS-1$
				decodeString("")); //$NON-NLS-1$
		this.model = model;
		expectedPassword = password;

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		GridBagConstraints cons = new GridBagConstraints();
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.insets = new Insets(5, 5, 5, 5);

		// Read-only, transparent and unfocusable, so the description reads as plain text and Tab
		// goes straight to the password field.
		JTextPane description = new JTextPane();
		description.setEditable(false);
		description.setOpaque(false);
		description.setText(Messages.getString(decodeString(""))); //$NON-NLS-1$
		description.setFocusable(false);
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 2;
		cons.fill = GridBagConstraints.BOTH;
		cons.anchor = GridBagConstraints.EAST;
		contentPane.add(description, cons);

		JLabel passwordLabel1 = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.EAST;
		contentPane.add(passwordLabel1, cons);

		passwordField = new JPasswordField(15);
		cons.gridx = 1;
		cons.gridy = 1;
		contentPane.add(passwordField, cons);

	}

	public boolean checkPassword() {
		// Same comparison as applySelected, but silent and with no focus change.
		return passwordField.getText().equals(expectedPassword);
	}

	@Override
	protected boolean applySelected() {
		if (passwordField.getText().equals(expectedPassword)) {
			return true;
		} else {
			JOptionPane.showMessageDialog(this, Messages.getString(decodeString("")), "", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			// Focus returns to the password field so the user can retype immediately, and
			// returning false rejects this apply.
			passwordField.requestFocus();
			return false;
		}
	}

	// XORs each character with a repeating five-character key.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^
					"\\~&M\016" //$NON-NLS-1$
					.charAt(i % 5));
		}
		return new String(chars);
	}
}
