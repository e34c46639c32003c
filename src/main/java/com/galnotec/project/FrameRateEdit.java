package com.galnotec.project;

import com.galnotec.undo.UndoableDoubleEdit;

/**
 * Keeps history for the frame rate of a project
 */
final class FrameRateEdit extends UndoableDoubleEdit
{
	final Project owner;

	@Override
	public void setValue(double value)
	{
		owner.setFrameRate(value);
	}

	FrameRateEdit(Project owner, double oldValue, double newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
