/*
 * Empties the console text area when the clear action fires.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

/**
 * This ActionListener clears the output console.
 */
final class ClearTextAction implements ActionListener
{
	final AppletView view;
	final JTextArea area;

	ClearTextAction(AppletView view, JTextArea area)
	{
		this.view = view;
		this.area = area;
	}
	public void actionPerformed(ActionEvent ae)
	{
		// Setting empty text drops all output that has been appended so far.
		area.setText("");
	}
}
