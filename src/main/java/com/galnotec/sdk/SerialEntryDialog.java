/*
 * Modal child dialog with name and serial text fields, an optional help text, and OK and Cancel
 * buttons. OK sets confirmed and hides the dialog; Cancel clears confirmed and hides it. Closing
 * the window leaves confirmed as it was, which is false for a new dialog. The owning SerialDialog
 * reads isConfirmed and getSerialText once the dialog is hidden.
 */
package com.galnotec.sdk;

import com.galnotec.gui.misc.HelpPane;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SerialEntryDialog extends JDialog implements ActionListener
{
	private JTextField serialField, nameField;
	private JButton okButton, cancelButton;
	private boolean confirmed;
	
	/**
	 * The SerialDialog whose message field supplies the help text.
	 */
	final SerialDialog owner;
	
	/**
	 * Constructor for SerialEntryDialog.
	 * @throws HeadlessException
	 */
	public SerialEntryDialog(final SerialDialog owner, JDialog owningDialog)
	{
		// Modal and parented on owningDialog; owner is passed separately only for its message.
		super(owningDialog,true);
		this.owner = owner;
		
		JPanel top = new JPanel();
		top.setBorder(BorderFactory.createRaisedBevelBorder());
		serialField = new JTextField(24);
		nameField = new JTextField(24);
		okButton = new JButton(WFStrings.OK_BUTTON_STRING);
		// Makes Enter trigger the OK button.
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		okButton.setActionCommand(decode(""));
		okButton.addActionListener(this);
		cancelButton = new JButton(WFStrings.CANCEL_BUTTON_STRING);
		cancelButton.setActionCommand(decode(""));
		cancelButton.addActionListener(this);
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		top.setLayout(gbl);
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.insets = new Insets(6,6,6,6);
		
		//group one.
		JLabel nameLabel = new JLabel(Messages.getString(decode("")));
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.anchor =GridBagConstraints.EAST;
		top.add(nameLabel,gbc);
		
		gbc.gridx=1;
		gbc.gridy=0;
		gbc.anchor =GridBagConstraints.EAST;
		top.add(nameField,gbc);
		
		JLabel serialLabel = new JLabel(Messages.getString(decode("")));
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.anchor =GridBagConstraints.EAST;
		top.add(serialLabel,gbc);
		
		gbc.gridx=1;
		gbc.gridy=1;
		gbc.anchor =GridBagConstraints.EAST;
		// The constraints go on the layout first, so the plain add below still puts the field in
		// row 1, column 1.
		gbl.setConstraints(serialField,gbc);
		top.add(serialField);
		
		// The help text takes row 2 and spans both columns; it is shown only when the owner has a
		// message.
		if(owner.message != null)
		{
			HelpPane helpArea = new HelpPane();
			helpArea.setText(decode("") + owner.message + decode("") + Messages.getString(decode("")) + decode(""));
			gbc.gridx=0;
			gbc.gridy=2;
			gbc.gridwidth=2;
			gbc.anchor =GridBagConstraints.EAST;
			top.add(helpArea,gbc);
		}
		
		JPanel bottom = new JPanel();
		bottom.add(okButton);
		bottom.add(cancelButton);
		
		gbc.gridx=0;
		gbc.gridy=3;
		gbc.anchor =GridBagConstraints.EAST;
		gbl.setConstraints(bottom,gbc);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(decode(""),top);
		getContentPane().add(decode(""),bottom);
		
		nameField.requestFocus();
	}
	
	/**
	 * Determine whether this dialog was dismissed via "OK" or via any other means (i.e "Cancel" or direct close)
	 */
	final boolean isConfirmed()
	{
		return (confirmed);
	}
	/**
	 * Determine the entered serial number made in this dialog.
	 */
	final String getSerialText()
	{
		// Upper-cased and trimmed, so the owner and its validator receive normalised text.
		return (serialField.getText().toUpperCase().trim());
	}
	
	/**
	 * Action handler in case of primary action is invoked.
	 * @param e
	 */
	public void actionPerformed(ActionEvent e)
    {
    	// Action commands other than the two checked here are ignored.
    	if(e.getActionCommand().equals(decode("")))
    	{
    		confirmed = true;
    		setVisible(false);
    	}
    	else
    	if(e.getActionCommand().equals(decode("")))
    	{
    		confirmed = false;
    		setVisible(false);
    	}
    }
	
	private static String decode(String s)
	{
		char[] ca = s.toCharArray();
		int len = ca.length;
		for(int i=0;i<len;++i)
		{
			char c = ca[i];
			switch(i%5)
			{
				case 0: c^='3'; break;
				case 1: c^='e'; break;
				case 2: c^='x'; break;
				case 3: c^='@'; break;
				default: c^='V'; break;
			}
			ca[i] = c;
		}
		return (new String(ca));
	}

}
