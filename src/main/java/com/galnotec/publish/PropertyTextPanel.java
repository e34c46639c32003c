/*
 * Shows one labeled text field in the publish dialog, filled from a project property or a
 * localized default when the property is missing. saveValue writes the trimmed text back under the
 * same key.
 */
package com.galnotec.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertyTextPanel extends JPanel {

	private JLabel label;
	private JTextField textField;

	private PublishDialog owner;

	public PropertyTextPanel(final PublishDialog owner) {
		this.owner = owner;

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 5, 3, 5);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		this.label = new JLabel(Messages.getString(decode("")));
		add(this.label, gbc);

		// The second argument to getProperty is used only when the key is absent, not when the
		// stored value is empty.
		String propertiesText = owner.getProject().getProperties()
		    .getProperty(decode(""), Messages.getString(decode("")));
		this.textField = new JTextField(propertiesText);
		gbc.gridx = 1;
		// A large weight lets the text field take nearly all the extra width. The weight is then
		// reset for any later cells.
		gbc.weightx = 10000f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(this.textField, gbc);
		gbc.weightx = 0.5;
	}

	/**
	 * Stores the trimmed text, so blank input is saved as an empty string rather than falling back
	 * to the default.
	 */
	public void saveValue() {
		owner.getProject().getProperties().put(decode(""),
		    getValue());
	}

	public String getValue() {
		return this.textField.getText().trim();
	}

	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 32;
				break;
			}
			// Each character is XORed with the key for its position modulo five, and applying it
			// twice returns the input.
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars);
	}
}
