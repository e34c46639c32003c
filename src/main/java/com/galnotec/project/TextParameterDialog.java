/*
 * Lets the user type free text for a TextParameter in a scrollable area, below a read-only
 * description and a label. The area always starts empty rather than showing the parameter's
 * current value. applySelected never rejects input: it copies the whole text, empty or not, into
 * the parameter's value and returns true.
 */
package com.galnotec.project;

import com.galnotec.gui.misc.GalnoTecDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextParameterDialog extends GalnoTecDialog {

	private JTextArea textArea;

	/**
	 * Shared with the caller; only applySelected writes to its value.
	 */
	final WireParameter.TextParameter parameter;

	TextParameterDialog(WireParameter.TextParameter parameter, Frame parent) {
		super(parent, Messages.getString(decodeString("")), false, true, //$NON-NLS-1$
				decodeString("")); //$NON-NLS-1$
		this.parameter = parameter;

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		GridBagConstraints cons = new GridBagConstraints();
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.insets = new Insets(5, 5, 5, 5);

		JTextArea description = new JTextArea(Messages.getString(decodeString(""))); //$NON-NLS-1$
		// Borrowing a new JLabel's font makes the description match the label below it.
		description.setFont(new JLabel().getFont());
		description.setOpaque(false);
		description.setEditable(false);
		cons.anchor = GridBagConstraints.CENTER;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 2;
		// The extra 15-pixel bottom inset separates the description from the label row. The insets
		// are reset to 5 right after because the constraints object is reused.
		cons.insets = new Insets(5, 5, 15, 5);
		contentPane.add(description, cons);
		cons.insets = new Insets(5, 5, 5, 5);

		JLabel nameLabel = new JLabel(Messages.getString(decodeString(""))); //$NON-NLS-1$
		cons.anchor = GridBagConstraints.WEST;
		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 1;
		contentPane.add(nameLabel, cons);

		// These 20 rows and 6 columns set the area's own preferred size inside the viewport, which
		// decides when scroll bars appear. The 150 by 150 size set on the scroll pane decides how
		// much room it takes in the dialog.
		textArea = new JTextArea("", 20, 6); //$NON-NLS-1$

		cons.anchor = GridBagConstraints.WEST;
		// BOTH fill with a large weightx lets the scroll pane span both columns of row 2 and grow
		// as the dialog is resized.
		cons.fill = GridBagConstraints.BOTH;
		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridwidth = 2;
		cons.weightx = 1000.0;

		JScrollPane sp = new JScrollPane(textArea);
		sp.setPreferredSize(new Dimension(150, 150));
		contentPane.add(sp, cons);

	}

	@Override
	protected boolean applySelected() {
		// Copied as typed, with no trimming or validation.
		parameter.value = textArea.getText();
		return true;
	}

	// XORs each character with a repeating five-character key.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^
					"tp0E\031" //$NON-NLS-1$
					.charAt(i % 5));
		}
		return new String(chars);
	}
}
