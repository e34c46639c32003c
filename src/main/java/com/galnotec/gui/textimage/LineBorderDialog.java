/*
 * Modal dialog that edits a LineBorderStyle's thickness and color. The constructor fills a bounded
 * number field and a color button from the owner. actionPerformed validates the field with check()
 * before copying either value back and closing. The cancel path disposes without touching the
 * owner. Label keys, command names and layout constraints go through obf.
 */
package com.galnotec.gui.textimage;

import com.galnotec.gui.misc.ColorButton;
import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class LineBorderDialog extends JDialog implements ActionListener
{
	private NumberTextField widthField;
	private ColorButton colorButton;
	/**
	 * The style being edited: it is changed only after a successful check.
	 */
	final LineBorderStyle owner;
	LineBorderDialog(LineBorderStyle owner,Dialog parent)
	{
		// Modal: showing the dialog blocks the caller until dispose.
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
		gbc.anchor=GridBagConstraints.EAST;
		JLabel thLabel=new JLabel(Messages.getString(obf("")));
		comp.add(thLabel,gbc);
		// The field starts at the current thickness and is 6 columns wide, with bounds of 1 to
		// 1000 set next.
		widthField=new NumberTextField(new Integer(owner.thickness),6);
		widthField.setMin(1.0);
		widthField.setMax(1000.0);
		gbc.gridx=1;
		comp.add(widthField,gbc);

		JLabel clrLabel=new JLabel(Messages.getString(obf("")));
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.anchor=GridBagConstraints.EAST;
		gbc.fill=GridBagConstraints.NONE;
		comp.add (clrLabel,gbc);
		colorButton=new ColorButton(owner.lineColor);
		// Keeps keyboard focus off the color button, leaving it on the width field.
		colorButton.setFocusable(false);
		gbc.gridx=1;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		comp.add (colorButton,gbc);

		JPanel buttonPanel=new JPanel();
		JButton okButton=new JButton(WFStrings.OK_BUTTON_STRING);
		// Enter fires OK, which still runs the width check.
		SwingUtilities.getRootPane(this).setDefaultButton(okButton);
		buttonPanel.add(okButton);
		okButton.setActionCommand(obf(""));
		okButton.addActionListener(this);
		JButton cancelButton=new JButton(WFStrings.CANCEL_BUTTON_STRING);
		buttonPanel.add(cancelButton);
		cancelButton.setActionCommand(obf(""));
		cancelButton.addActionListener(this);

		this.getContentPane().setLayout(new BorderLayout());
		// obf supplies the BorderLayout constraint for each panel.
		this.getContentPane().add(obf(""),comp);
		this.getContentPane().add(obf(""),buttonPanel);

	}
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getActionCommand().equals(obf("")))
		{
			// If check fails, the dialog stays open and the owner keeps both its old thickness and
			// its old color.
			if (widthField.check())
			{
				owner.thickness=widthField.getInteger();
				owner.lineColor=colorButton.getColor();
				this.dispose();
			}
		} else if (ae.getActionCommand().equals(obf("")))
		{
			this.dispose();
		}
	}

	/**
	 * XORs each char with a key chosen by position modulo 5 (position 7 uses key 97), so applying
	 * it twice restores the input.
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
					key = 13;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 14;
					break;
			} // switch

			ch[i] ^= key;
		} // for

		return new String(ch);
	} // obf
	
} // LineBorderDialog
