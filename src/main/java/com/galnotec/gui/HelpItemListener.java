package com.galnotec.gui;

import com.galnotec.WobAction;
import com.galnotec.WobHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the help of the wob type of a wob library entry.
 */
final class HelpItemListener implements ActionListener {

	final DiagramWindow owner;

	final WobAction action;

	HelpItemListener(DiagramWindow owner, WobAction action) {
		this.owner = owner;
		this.action = action;
	}

	public void actionPerformed(ActionEvent e) {
		WobHandler.showWobHelp(action.getWobName() + "");
	}

}
