package com.galnotec.gui;

import com.galnotec.LicenseManager;
import com.galnotec.WobHandler;
import com.galnotec.gui.misc.HelpPane;
import com.galnotec.gui.misc.GalnoTecDialog;
import com.galnotec.utils.PasswordCipher;
import com.galnotec.utils.WFStrings;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog that shows license text and, when a license ID is given, asks the
 * user either to skip or to enter an access code for that license.
 */
public class LicenseDialog extends GalnoTecDialog implements ActionListener {

	private JRadioButton skipRadio = new JRadioButton();
	private JRadioButton enterCodeRadio = new JRadioButton();
	private JLabel codeLabel;
	private JTextField codeField;

	private String productName;
	private String licenseId;
	private String serialPrefix;
	
	private JLabel promptLabel;
	private HelpPane serialText;
	
	final DiagramWindow owner;
	
	/**
	 * Constructs a new <code>LicenseDialog</code>, reading the product name,
	 * the license ID and the license text from the given properties.
	 */
	public
	LicenseDialog(final DiagramWindow owner, JFrame parent, Properties info) {
		super(parent,  Messages.getString(decode("")), false, true, decode(""));
				
		this.owner = owner;
		
		/* Use the properties to set our various parameters */
		productName = info.getProperty(decode(""));
		licenseId = info.getProperty(decode(""));
		String licenseText = info.getProperty(decode(""));
		
		if (LicenseManager.isTryout()) {
			serialPrefix = ""; //$NON-NLS-1$
		} else {
			serialPrefix = LicenseManager.getSerialNumber().substring(0,14);
		}
		
		
		/* Layout components of the dialog */
		Container container = getContentPane();
		container.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(5, 5, 5, 5);

		/* Setup group for our radio buttons */
		ButtonGroup group = new ButtonGroup();

		/*******************************************************************
		 * CREATE LICENSE TEXT - unless we don't have any
		 *******************************************************************/
		if (licenseText != null && !licenseText.equals("")) { //$NON-NLS-1$

			/* Create and add label above license text */
			JLabel promptLabel;

			promptLabel = new JLabel(Messages.getString(decode("")));

			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			container.add(promptLabel, c);

			/* Create and add the license text itself */
			JTextArea tArea = new JTextArea(licenseText);
			tArea.setEditable(false);

			JScrollPane scrollPane = new JScrollPane(tArea);
			scrollPane.setPreferredSize(new Dimension(350, 250));

			tArea.setRequestFocusEnabled(false);

			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			container.add(scrollPane, c);
		}

		/*******************************************************************
		 * SKIP/ENTER CODE RADIO BUTTONS - only if a license ID was
		 * provided, otherwise the dialog becomes informational only
		 *******************************************************************/
		if (hasLicenseId()) {
			/* Create skip radio button */
			c.insets = new Insets(20, 5, 5, 5);

			skipRadio = new JRadioButton(Messages.getString(decode("")));
			skipRadio.addActionListener(this);
			group.add(skipRadio);
			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			container.add(skipRadio, c);
			
			/* Create enter code radio button */
			c.insets = new Insets(5, 5, 5, 5);

			enterCodeRadio = new JRadioButton(Messages.getString(decode("")));
			enterCodeRadio.setSelected(true);
			enterCodeRadio.addActionListener(this);			
			group.add(enterCodeRadio);
			c.gridx = 0;
			c.gridy = 3;
			container.add(enterCodeRadio, c);

			/* Create code entry prompt and field */
			codeLabel = new JLabel(Messages.getString(decode("")));
			c.anchor = GridBagConstraints.EAST;
			c.gridx = 0;
			c.gridy = 4;
			c.gridwidth = 1;
			c.insets = new Insets(5, 25, 5, 5);
			container.add(codeLabel, c);

			codeField = new JTextField(20);
			c.gridx = 1;
			c.gridy = 4;
			c.weightx = 10000000;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 5, 5, 5);
			container.add(codeField, c);
			c.weightx = 1.0;
			
			/* Create serial number entry prompt */
			promptLabel = new JLabel(Messages.getString(decode("")));
			c.insets = new Insets(25, 5, 2, 5);
			c.gridx = 0;
			c.gridy = 5;
			c.gridwidth = 2;
			c.fill = GridBagConstraints.HORIZONTAL;
			container.add(promptLabel, c);
			
			/* Create help text containing the product name and serial number */
			serialText = new HelpPane();
			String serial = LicenseManager.getSerialNumber();
			String link = ""; //$NON-NLS-1$
			if(!LicenseManager.isTryout()) {
				link = Integer.parseInt(serial.substring(0,8)) + "" + serial.substring(9,14); //$NON-NLS-1$
			}
			serialText.setText(decode("") + productName + decode("") + link + decode("") + productName + decode(""));
			c.gridx = 0;
			c.gridy = 6;
			c.gridwidth = 2;
			c.insets = new Insets(0, 5, 5, 5);
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			container.add(serialText, c);
		}

		/* Update the enabled states of various components */
		updateFieldStates();
	}

	/* An action has been performed on one of the radio buttons */
	public void actionPerformed(ActionEvent e) {
		updateFieldStates();
	}

	/**
	 * Updates the enabled states of the various components based on the
	 * state of the radio buttons.
	 */
	private void updateFieldStates() {

		/*
		 * Remember, we only have controls to turn off if we had a license ID
		 */
		if (hasLicenseId()) {

			codeLabel.setEnabled(enterCodeRadio.isSelected());
			codeField.setEnabled(enterCodeRadio.isSelected());
			serialText.setEnabled(enterCodeRadio.isSelected());
		}
	}

	/**
	 * Simple helper method to check if we have a license ID. Returns
	 * <code>true</code> only if a non-blank one was supplied.
	 */
	private boolean hasLicenseId() {
		return (licenseId != null && !licenseId.trim().equals("")); //$NON-NLS-1$
	}

	/**
	 * Returns the license ID associated with this dialog.
	 */
	public String getLicenseId() {
		return licenseId;
	}

	/**
	 * Returns whether or not the user selected the skip radio button.
	 */
	public boolean isSkipSelected() {
		return skipRadio.isSelected();
	}

	/* Returns whether or not the access code entered by the user is valid */
	private boolean isCodeValid() {
		
		/*
		 * All license codes are automatically valid if we don't have a
		 * license ID.
		 */
		if (!hasLicenseId()) {
			return true;
		} else {
			return (PasswordCipher.encryptString(serialPrefix, licenseId).equals(codeField.getText()));
		}
	}

	/**
	 * Overriden from GalnoTecDialog, checks the validity of our input
	 * if applicable and reports conditions to the user through the use
	 * of JOptionPane messages.
	 */
	@Override
	protected boolean applySelected() {

		/* If user didn't skip, the entered code must be valid */
		if (hasLicenseId() && !isSkipSelected() && !isCodeValid()) {

			/* Display error prompt and discontinue processing */
			JOptionPane.showMessageDialog(this,
					Messages.getString(decode("")),
					WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);

			codeField.requestFocus();
			return false;
		}

		/*
		 * Everything's a go, register the license unless it was skipped
		 */
		if (hasLicenseId() && !isSkipSelected()) {
			WobHandler.addLicense(licenseId, decode(""));
		}

		return true;
	}
	
	private static String decode(String enc) {
		char[] encArray = enc.toCharArray();
		for (int x = 0, l = encArray.length; x < l; x++) {
			encArray[x] ^= (x % 5 == 0) ? 0x14 : ((x % 5 == 1) ? 0x4E : ((x % 5 == 2) ? 0x4c : ((x % 5 == 3) ? 0x6c : 0x14)));
		}
		
		return new String(encArray);
	}
	
	
}
