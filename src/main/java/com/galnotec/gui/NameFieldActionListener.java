package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Ends the editing of a wob's name label when Enter is pressed in the name field.
 */
final class NameFieldActionListener implements ActionListener {

	final WobNameLabel owner;

	NameFieldActionListener(WobNameLabel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		NameFieldFocusListener.finishEditing(owner, (JTextField) e.getSource());
	}
}
