/*
 * A modal dialog that asks for a single name, with OK, Cancel and Help buttons. The constructor
 * builds the form prefilled with the given default. Once the modal call returns, the caller checks
 * isConfirmed and then reads the text through getName. The text is not checked: OK accepts it as
 * typed, including an empty field.
 */
package com.galnotec.gui;

import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
class NameEntryDialog extends JDialog implements ActionListener {
	/**
	 * True only after OK; Cancel or closing from the window frame leaves it false.
	 */
	private boolean confirmed = false;
	private JTextField nameField;
	final DiagramWindow owner;

	NameEntryDialog(DiagramWindow owner, String defaultName) {
		// The final true makes the dialog modal, so the caller blocks until dispose.
		super(WF.mainFrame, Messages.getString(decode("")), true); //$NON-NLS-1$
		this.owner = owner;

		JPanel dgPanel = new JPanel(new GridBagLayout());
		dgPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));
		GridBagConstraints dgConstraints = new GridBagConstraints();

		dgConstraints.weightx = 0.5;
		dgConstraints.weighty = 0.5;
		dgConstraints.insets = new Insets(3, 5, 3, 5);
		dgConstraints.gridx = 0;
		dgConstraints.gridy = 0;
		dgConstraints.anchor = GridBagConstraints.EAST;
		dgConstraints.fill = GridBagConstraints.NONE;

		dgPanel.add(new JLabel(DiagramWindow.exportTitle), dgConstraints);
		nameField = new JTextField(25);
		// The default name appears prefilled; a null default leaves the field empty.
		nameField.setText(defaultName);
		dgConstraints.gridx = 1;
		dgConstraints.fill = GridBagConstraints.HORIZONTAL;
		dgPanel.add(nameField, dgConstraints);

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(WFStrings.OK_BUTTON_STRING);
		// Enter triggers OK through the root pane's default button.
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		buttonPanel.add(okButton);
		okButton.setActionCommand(decode("")); //$NON-NLS-1$
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		buttonPanel.add(cancelButton);
		cancelButton.setActionCommand(decode("")); //$NON-NLS-1$
		cancelButton.addActionListener(this);
		JButton helpButton = new JButton(WFStrings.HELP_BUTTON_STRING);
		buttonPanel.add(helpButton);
		helpButton.setActionCommand(decode("")); //$NON-NLS-1$
		helpButton.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decode(""), dgPanel); //$NON-NLS-1$
		getContentPane().add(decode(""), buttonPanel); //$NON-NLS-1$
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	/**
	 * Overrides Component.getName, so this dialog's component name is always the current field
	 * text.
	 */
	@Override
	public String getName() {
		return this.nameField.getText();
	}

	/**
	 * Help leaves the dialog open; only OK and Cancel dispose it.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			confirmed = true;
			dispose();
		} else if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			confirmed = false;
			dispose();
		} else if (evt.getActionCommand().equals(decode(""))) { //$NON-NLS-1$
			WF.showModalMainHelp(this, decode("")); //$NON-NLS-1$
		}
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		// XORs each character with 50, 85, 64, 66 or 104 according to its index mod 5, e.g. index
		// 3 uses 66. Running it twice restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 50;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
