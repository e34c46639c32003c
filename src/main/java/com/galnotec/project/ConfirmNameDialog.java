/*
 * Builds a dialog that asks for a name in one field and, when an expected name is given, asks for
 * that name again in a second field that must match it. The constructor lays out a description and
 * two labelled rows, and disables the second row when the expected name is empty. On apply, the
 * input is accepted only when the confirmation text equals the expected name; otherwise an error
 * message is shown and focus returns to the confirmation field. Callers read the first field with
 * getEnteredText and can test the match with isConfirmValid.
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
import javax.swing.JTextField;
import javax.swing.JTextPane;

class ConfirmNameDialog extends GalnoTecDialog {

	private JTextField firstField;

	private JTextField confirmField;

	/**
	 * Text the confirmation field must equal exactly; an empty value turns confirmation off.
	 */
	private String expectedName;

	final WobModel model;

	public ConfirmNameDialog(WobModel model, String expectedName) {
		super(WF.mainFrame, Messages.getString(decodeString("")), false, true, //$NON-NLS-1$
				decodeString("")); //$NON-NLS-1$
		this.model = model;
		this.expectedName = expectedName;

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		// One constraints object is reused for every component, because GridBagLayout copies the
		// constraints on each add, so later changes to cons do not move components that were
		// already placed.
		GridBagConstraints cons = new GridBagConstraints();
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.insets = new Insets(5, 5, 5, 5);

		JTextPane description = new JTextPane();
		description.setEditable(false);
		description.setOpaque(false);
		description.setText(Messages.getString(decodeString(""))); //$NON-NLS-1$
		// Read-only, transparent and unfocusable, so the description reads as plain text and Tab
		// goes straight to the input fields.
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

		firstField = new JTextField(15);
		cons.gridx = 1;
		cons.gridy = 1;
		contentPane.add(firstField, cons);
		firstField.requestFocus();

		JLabel passwordLabel2 = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		// With no expected name, both the label and the field of the second row are disabled, so
		// nothing can be typed there.
		if (expectedName.equals("")) { //$NON-NLS-1$
			passwordLabel2.setEnabled(false);
		}
		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridwidth = 1;
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.EAST;
		contentPane.add(passwordLabel2, cons);

		confirmField = new JTextField(15);
		if (expectedName.equals("")) { //$NON-NLS-1$
			confirmField.setEnabled(false);
		}
		cons.gridx = 1;
		cons.gridy = 2;
		contentPane.add(confirmField, cons);

	}

	public boolean isConfirmValid() {
		if (expectedName.equals("")) //$NON-NLS-1$
		{
			return true;
		}
		// String.equals makes the match exact and case-sensitive, so "Ab" does not confirm "ab".
		return (confirmField.getText().equals(expectedName));
	}

	public String getEnteredText() {
		return firstField.getText();
	}

	@Override
	protected boolean applySelected() {
		// No separate empty-name branch is needed here: with an empty expected name the
		// confirmation field is disabled and never receives text, so "" equals "" and the input is
		// accepted, matching isConfirmValid.
		if (confirmField.getText().equals(expectedName)) {
			return true;
		} else {
			JOptionPane.showMessageDialog(this,
					Messages.getString(decodeString("")), //$NON-NLS-1$
					"", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			// Focus goes back to the confirmation field so the user can retype, and returning
			// false rejects this apply.
			confirmField.requestFocus();
			return false;
		}
	}

	// XORs each character with a repeating five-character key.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^
					"XB\n\016." //$NON-NLS-1$
					.charAt(i % 5));
		}
		return new String(chars);
	}
}
