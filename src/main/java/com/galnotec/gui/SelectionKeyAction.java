package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * Action of a key stroke of the main window: passes the key to a listener
 * as an action event with the given command from the given component.
 */
final class SelectionKeyAction extends AbstractAction {

	final WF owner;

	private final ActionListener listener;

	private final JComponent component;

	SelectionKeyAction(WF owner, String name, ActionListener listener, JComponent component, String command) {
		super(name);
		this.owner = owner;
		this.listener = listener;
		this.component = component;
		putValue(ACTION_COMMAND_KEY, command);
	}

	public void actionPerformed(ActionEvent e) {
		listener.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, (String) getValue(ACTION_COMMAND_KEY)));
	}
}
