/*
 * Modal dialog that edits an EtchedBorderStyle's etch type and its highlight and shadow colors.
 * The constructor loads the owner's values into a combo box and two color buttons. actionPerformed
 * copies them back and disposes on the first command, and only disposes on the second. Label keys,
 * command names and layout constraints all pass through obf.
 */
package com.galnotec.gui.textimage;

import com.galnotec.gui.misc.ColorButton;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class EtchedBorderDialog extends JDialog implements ActionListener
{
	private JComboBox modeCombo;
	private ColorButton bgColorButton,borderColorButton;
	/**
	 * The style being edited: it is read in the constructor and changed only when the first
	 * command is handled.
	 */
	final EtchedBorderStyle owner;
	EtchedBorderDialog(EtchedBorderStyle owner,Dialog parent)
	{
		// The true argument makes the dialog modal, so the caller waits until dispose.
		super (parent,Messages.getString(obf("")),true);
		this.owner=owner;
		JPanel comp=new JPanel();

		comp.setLayout(new GridBagLayout());

		GridBagConstraints gbc=new GridBagConstraints();

		gbc.weightx=1;
		gbc.weighty=1;
		gbc.insets=new Insets(5,5,5,5);

		gbc.gridx=0;
		gbc.gridy=0;
		comp.add(new JLabel(Messages.getString(obf(""))),gbc);

		modeCombo=new JComboBox(new String[]
		{
			Messages.getString(obf("")),
			Messages.getString(obf("")),
		});
		modeCombo.setEditable(false);

		// etchType 1 maps to index 0, and every other value maps to index 1.
		if (owner.etchType==1)
		{
			modeCombo.setSelectedIndex(0);
		} else
		{
			modeCombo.setSelectedIndex(1);
		}

		gbc.gridx=1;
		comp.add (modeCombo,gbc);

		JLabel hlLabel=new JLabel(Messages.getString(obf("")));
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.anchor=GridBagConstraints.EAST;
		gbc.fill=GridBagConstraints.NONE;
		comp.add (hlLabel,gbc);
		bgColorButton=new ColorButton(owner.highlight);
		gbc.gridx=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		comp.add (bgColorButton,gbc);

		JLabel shLabel=new JLabel(Messages.getString(obf("")));
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.anchor=GridBagConstraints.EAST;
		gbc.fill=GridBagConstraints.NONE;
		comp.add (shLabel,gbc);
		borderColorButton=new ColorButton(owner.shadow);
		gbc.gridx=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		comp.add (borderColorButton,gbc);


		JPanel buttonPanel=new JPanel();
		JButton okButton=new JButton(WFStrings.OK_BUTTON_STRING);
		// Lets Enter trigger the OK button.
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		buttonPanel.add(okButton);
		okButton.setActionCommand(obf(""));
		okButton.addActionListener(this);
		JButton cancelButton=new JButton(WFStrings.CANCEL_BUTTON_STRING);
		buttonPanel.add(cancelButton);
		cancelButton.setActionCommand(obf(""));
		cancelButton.addActionListener(this);

		this.getContentPane().setLayout(new BorderLayout());
		// obf yields the BorderLayout constraint string for each panel.
		this.getContentPane().add(obf(""),comp);
		this.getContentPane().add(obf(""),buttonPanel);

	}
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getActionCommand().equals(obf("")))
		{
			// Index 0 saves 1 and index 1 saves 0, so an initial etchType of 3 is stored as 0 once
			// OK is pressed.
			if (modeCombo.getSelectedIndex()==0)
			{
				owner.etchType=1;
			} else
			{
				owner.etchType=0;
			}
			owner.highlight=bgColorButton.getColor();
			owner.shadow=borderColorButton.getColor();
			this.dispose();
		} else if (ae.getActionCommand().equals(obf("")))
		{
			this.dispose();
		}

	}

	/**
	 * XORs each char with a key picked by position modulo 5 (position 7 uses key 120), so applying
	 * it twice gives back the input.
	 */
	private static String obf(String input)
	{
		char[] ch = input.toCharArray();

		for (int i = 0, n = ch.length; i < n; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 52;
					break;
			} // switch

			ch[i] ^= key;
		} // for

		return new String(ch);
	} // obf
	
} // EtchedBorderDialog
