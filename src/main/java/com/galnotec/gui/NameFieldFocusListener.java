package com.galnotec.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Ends the editing of a wob's name label when the name field loses the focus.
 */
final class NameFieldFocusListener extends FocusAdapter {

	final WobNameLabel owner;

	final JTextField field;

	NameFieldFocusListener(WobNameLabel owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}

	public void focusLost(FocusEvent e) {
		finishEditing(owner, field);
	}

	/**
	 * Gives the wob the edited name and shows the label in place of the field.
	 */
	static void finishEditing(WobNameLabel owner, JTextField field) {
		if (field.getParent() != owner)
			return;
		owner.remove(field);
		owner.owner.getModel().setName(field.getText());
		owner.add("", owner.label);
		owner.updateBounds();
		owner.validate();
		owner.repaint();
	}

}
