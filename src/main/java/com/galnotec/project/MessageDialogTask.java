package com.galnotec.project;

import com.galnotec.gui.WF;

import javax.swing.JOptionPane;

/**
 * When run, shows the stored messages in one modal error dialog over the main frame, with each
 * array element on its own line.
 */
final class MessageDialogTask implements Runnable
{

	final String[] messages;

	final WobModel wobModel;

	MessageDialogTask(WobModel wobmodel, String[] messages)
	{
		super();
		this.wobModel = wobmodel;
		this.messages = messages;
	}

	public void run()
	{
		JOptionPane.showMessageDialog(WF.mainFrame, messages, "", JOptionPane.ERROR_MESSAGE);
	}
}
