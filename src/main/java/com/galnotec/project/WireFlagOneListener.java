package com.galnotec.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * On each action, copies the check box menu item's selected state to the wire's enabled flag.
 */
final class WireFlagOneListener implements ActionListener
{

	final JCheckBoxMenuItem menuItem;

	final WireModel model;

	WireFlagOneListener(WireModel wiremodel, JCheckBoxMenuItem jcheckboxmenuitem)
	{
		super();
		model = wiremodel;
		menuItem = jcheckboxmenuitem;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A JCheckBoxMenuItem has already toggled by the time it fires its action, so isSelected
		// gives the new state.
		model.setEnabled(menuItem.isSelected());
	}
}
