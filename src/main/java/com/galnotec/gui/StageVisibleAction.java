/*
 * Copies the layer label's visible check box state into the stage-visibility flag of the target
 * area's model.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This action toggles the visiblilty flag.
 */
final class StageVisibleAction implements ActionListener
{
	final LayerLabel owner;
	StageVisibleAction(LayerLabel owner)
	{
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent ae)
	{
		// Takes the check box's current state instead of flipping the model, so the model always
		// ends up matching the box.
		owner.getTargetArea()._getModel().setVisibleOnStage(owner.visibleCheck.isSelected());
	}
}
