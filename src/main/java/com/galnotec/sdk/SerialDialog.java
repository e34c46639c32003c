/*
 * Modal dialog that shows an image and three buttons, then reports through getResult,
 * getSerialNumber and isClosed how the user left it. One button sets a result and hides the
 * dialog. Another opens a SerialEntryDialog, checks the entered serial with the supplied validator
 * and, on success, sets a different result and hides. The third button, like the window close box,
 * marks the dialog closed. Because the dialog is modal, callers read these values after it is
 * hidden.
 */
package com.galnotec.sdk;

import com.galnotec.gui.WF;
import com.galnotec.utils.WFStrings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SerialDialog extends JDialog implements ActionListener
{
	/**
	 * Starts empty and is set only by the first two buttons, so it stays empty when the user just
	 * closes the dialog.
	 */
	private String result = "";
	/**
	 * The last serial confirmed in the entry dialog, whether or not it passed validation; null
	 * until then.
	 */
	private String serialNumber;
	/**
	 * Becomes true only through dismiss, from the close button or the window close box.
	 */
	private boolean closed = false;
	private SerialNumberValidator validator;
	
	/**
	 * Package-visible so SerialEntryDialog can read it; when not null, the entry dialog shows it
	 * as help text.
	 */
	String message;
	
	/**
	 * Constructor for SerialDialog.
	 * @throws HeadlessException
	 */
	public SerialDialog(final WF owner, final SerialNumberValidator validator, File promoBackground, String message)
	{
		super(owner,Messages.getString(decode("")),true);
		
		this.validator = validator;
		this.message = message;
		
		getContentPane().setLayout(new BorderLayout());
		
		//Panel: Image
		JLabel label = new JLabel(new ImageIcon(WF.getNonCachedImage(promoBackground)));
		label.setBorder(BorderFactory.createRaisedBevelBorder());
		getContentPane().add(decode(""),label);
		
		JPanel bottomPanel = new JPanel();
		JButton button = new JButton(Messages.getString(decode("")));
		button.setActionCommand(decode(""));
		button.addActionListener(this);
		bottomPanel.add(button);
		//Button: opens the serial entry dialog
		button = new JButton(Messages.getString(decode("")));
		button.setActionCommand(decode(""));
		button.addActionListener(this);
		bottomPanel.add(button);
		//Button: close
		button = new JButton(WFStrings.CLOSE_BUTTON_STRING);
		button.setActionCommand(decode(""));
		button.addActionListener(this);
		bottomPanel.add(button);
		getContentPane().add(decode(""),bottomPanel);
		
		// The default close action is turned off so the window listener can route closing through
		// dismiss, which also sets closed.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));
	}
	
	/**
	 * Get the result of this dialog.
	 */ 
	public String getResult()
	{
		return (result);
	}
	
	/**
	 * Get the entered serial number
	 */
	public String getSerialNumber()
	{
		if(serialNumber == null) return ("");
		return (serialNumber);
	}
	
	/**
	 * Determine whether this window was explicitly dismissed or not.
	 */
	public boolean isClosed()
	{
		return (closed);
	}
	
	/**
	 * Determine if the Serial Number entered is valid.
	 */
	private boolean validateSerial(String serialNumber)
	{
		// Trims the serial first; any exception from the validator is printed and counts as
		// invalid.
		try
		{
			serialNumber = serialNumber.trim();
			return (validator.validateSerialNumber(serialNumber));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return (false);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals(decode("")))
		{
			result=decode("");
			setVisible(false);
		}
		else
		if(e.getActionCommand().equals(decode("")))
		{
			SerialEntryDialog sed = new SerialEntryDialog(this,this);
			WF.showCenteredWindow(sed);
			
			if(sed.isConfirmed())
			{
				// Stored before validation, so getSerialNumber also returns a rejected serial.
				serialNumber = sed.getSerialText();
				if(validateSerial(sed.getSerialText()))
				{
					// On success, the entry dialog is disposed and there is a 200 ms pause before
					// this dialog hides; an interrupt is printed and ignored.
					result = decode("");
					sed.dispose();
					try{Thread.sleep(200);}catch(Exception X){X.printStackTrace();};
					setVisible(false);
				}
				else
				{
					JOptionPane.showMessageDialog(this,
					Messages.getString(decode("")),
					Messages.getString(decode("")),
					JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				sed.dispose();
			}
		}
		else
		if(e.getActionCommand().equals(decode("")))
		{
			dismiss();
		}
	}
	
	/**
	 * Package-visible so WindowCloseListener can call it when the window's close box is used.
	 */
	final void dismiss()
	{
		closed = true;
		setVisible(false);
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
				case 0: c^='E'; break;
				case 1: c^='Z'; break;
				case 2: c^='\016'; break;
				case 3: c^='<'; break;
				default: c^='6'; break;
			}
			ca[i] = c;
		}
		return (new String(ca));
	}

}
