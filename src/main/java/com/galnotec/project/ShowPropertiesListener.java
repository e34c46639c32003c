package com.galnotec.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On each action, calls showProperties on the element with a null argument and ignores the event
 * itself.
 */
final class ShowPropertiesListener implements ActionListener
{

	final WobModel wobModel;

	ShowPropertiesListener(WobModel wobmodel)
	{
		super();
		this.wobModel = wobmodel;
	}

	public void actionPerformed(ActionEvent e)
	{
		wobModel.showProperties(null);
	}
}
