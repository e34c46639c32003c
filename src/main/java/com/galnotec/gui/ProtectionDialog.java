/*
 * Shows a dialog for choosing whether a document is opened freely or protected by a password. The
 * two radio buttons sit in one ButtonGroup, and their action events call updateEnabledState, so
 * the password and hint inputs are enabled only while protection is chosen. applySelected checks
 * those inputs before the choice is accepted. The caller then reads the result through
 * isProtected, getPassword, getHint and getNotes. Labels come from Messages keys run through
 * decodeString.
 */
package com.galnotec.gui;

import com.galnotec.gui.misc.GalnoTecDialog;
import com.galnotec.utils.WFStrings;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ProtectionDialog extends GalnoTecDialog implements ActionListener {

	private JRadioButton openRadio;
	
	private JRadioButton protectRadio;
	
	private JLabel hintLabel;
	
	private JTextField hintField;
	
	private JLabel passwordLabel;
	
	private JTextField passwordField;
	
	private JTextArea notesArea;

	final DiagramWindow parent;
	
	/**
	 * Lays out six grid rows in two columns: the two radio buttons, then password and hint rows,
	 * then a notes caption and the notes area. One GridBagConstraints object is reused throughout,
	 * so any field not reset on a row carries over from the row before.
	 */
	public ProtectionDialog(DiagramWindow parent, JFrame owner) {
		super(owner, 
				Messages.getString(decodeString("")),
				false, true, decodeString(""));

		this.parent = parent;

		Container c = getContentPane();
		c.setLayout(new GridBagLayout());
		
		GridBagConstraints con = new GridBagConstraints();
		
		con.weightx = 1;
		con.weighty = 1;
		con.insets = new Insets(5, 5, 5, 5);
		
		ButtonGroup bg = new ButtonGroup();
		
		// Starting with the open option selected means the dialog opens in the unprotected state.
		// The ButtonGroup keeps exactly one of the two buttons selected.
		openRadio = new JRadioButton(Messages.getString(decodeString("")));
		openRadio.setSelected(true);
		openRadio.addActionListener(this);
		
		bg.add(openRadio);
		
		con.anchor = GridBagConstraints.WEST;
		con.gridx = 0;
		con.gridy = 0;
		// A gridwidth of 2 spans both columns, and protectRadio inherits it because the
		// constraints object is reused.
		con.gridwidth = 2;
		c.add(openRadio, con);
		
		protectRadio = new JRadioButton(Messages.getString(decodeString("")));
		protectRadio.addActionListener(this);
		
		bg.add(protectRadio);
		
		con.gridx = 0;
		con.gridy = 1;
		c.add(protectRadio, con);
		
		passwordLabel = new JLabel(Messages.getString(decodeString("")));
		con.gridx = 0;
		con.gridy = 2;
		con.gridwidth = 1;
		con.anchor = GridBagConstraints.EAST;
		con.fill = GridBagConstraints.NONE;
		// The 30-pixel left inset indents the label under the radio buttons.
		con.insets = new Insets(5, 30, 5, 5);
		c.add(passwordLabel, con);
		
		passwordField = new JTextField(20);
		con.gridx = 1;
		con.gridy = 2;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.insets = new Insets(5, 5, 5, 5);
		c.add(passwordField, con);
		
		hintLabel = new JLabel(Messages.getString(decodeString("")));
		con.anchor = GridBagConstraints.EAST;
		con.fill = GridBagConstraints.NONE;
		con.gridx = 0;
		con.gridy = 3;
		con.gridwidth = 1;
		con.insets = new Insets(5, 30, 5, 5);
		c.add(hintLabel, con);
		
		hintField = new JTextField(20);
		hintField.setText(Messages.getString(decodeString("")));
		con.gridx = 1;
		con.gridy = 3;
		// GridBagLayout gives a column the largest weightx in it, so column 1 (weight 10000) takes
		// almost all extra width over column 0 (weight 1).
		con.weightx = 10000;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.insets = new Insets(5, 5, 5, 5);
		c.add(hintField, con);
		
		// This resets the weight so later rows do not inherit the oversized value.
		con.weightx = 1;
		
		JLabel noteLabel = new JLabel(decodeString(""));
		con.anchor = GridBagConstraints.WEST;
		con.gridx = 0;
		con.gridy = 4;
		con.gridwidth = 2;
		// The 40-pixel top inset separates the notes section from the protection controls.
		con.insets = new Insets(40, 5, 5, 5);
		c.add(noteLabel, con);
		
		con.insets = new Insets(2, 5, 2, 5);
		notesArea = new JTextArea(8, 60);
		con.gridx = 0;
		con.gridy = 5;
		con.fill = GridBagConstraints.BOTH;
		con.insets = new Insets(5, 5, 5, 5);
		c.add(new JScrollPane(notesArea), con);
		
		// Called once at the end so that the hint and password rows start disabled, matching the
		// default open selection.
		updateEnabledState();
	}

	/**
	 * Returns true when the open option is selected, or when both checks pass. Otherwise it shows
	 * an error, focuses the field at fault and returns false. The hint is checked first, so at
	 * most one error is shown per call. Example: a password of "  abc12 " trims to five characters
	 * and is rejected.
	 */
	protected boolean applySelected() {
		if (protectRadio.isSelected()) {
			if (hintField.getText().trim().equals("")) {
				JOptionPane.showMessageDialog(this, Messages.getString(decodeString("")),
						WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
				hintField.requestFocus();
				return false;
			}
		
			if (passwordField.getText().trim().length() < 6) {
				JOptionPane.showMessageDialog(this, Messages.getString(decodeString("")),
						WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
				passwordField.requestFocus();
				return false;
			}
		}
	
		return true;
	}
	
	/**
	 * All four hint and password controls follow protectRadio's selection state.
	 */
	private void updateEnabledState() {
		hintLabel.setEnabled(protectRadio.isSelected());
		hintField.setEnabled(protectRadio.isSelected());

		passwordLabel.setEnabled(protectRadio.isSelected());
		passwordField.setEnabled(protectRadio.isSelected());
	}
	
	public String getHint() {
		return hintField.getText();
	}
	
	/**
	 * Returns the text as typed, untrimmed, although applySelected measured the trimmed length.
	 */
	public String getPassword() {
		return passwordField.getText();
	}
	
	public String getNotes() {
		return notesArea.getText();
	}
	
	public boolean isProtected() {
		return protectRadio.isSelected();
	}
	
	/**
	 * Both radio buttons register this dialog as their listener, so any change of selection
	 * re-syncs the enabled state.
	 */
	public void actionPerformed(ActionEvent e) {
		updateEnabledState();
	}
	
	/**
	 * XORs each character with a key that cycles through five values by position (i % 5). The
	 * output has the same length as the input, and applying the method twice gives back the input.
	 */
	private static String decodeString(String encoded) {
        char[] result = encoded.toCharArray();

        int ch_len = result.length;

        for (int i = 0; i < ch_len; i++) {
            int xor = 0;

            switch (i % 5) {
            case 0:
                xor = 69;
                break;
            case 1:
                xor = 94;
                break;
            case 2:
                xor = 7;
                break;
            case 3:
                xor = 126;
                break;
            default:
                xor = 52;
                break;
            }

            result[i] = (char) (result[i] ^ xor);
        }

        return new String(result);
    }
}
