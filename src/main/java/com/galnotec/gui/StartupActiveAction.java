/*
 * Copies the layer label's active check box state into the active-at-startup flag of the target
 * area's model.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This action toggles the active-flag.
 */
final class StartupActiveAction implements ActionListener
{
	final LayerLabel owner;
	StartupActiveAction(LayerLabel owner)
	{
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent ae)
	{
		// Takes the check box's current state instead of flipping the model, so the model always
		// ends up matching the box.
		owner.getTargetArea()._getModel().setActiveAtStartup(owner.activeCheck.isSelected());
	}
}
