package com.galnotec.project;

import com.galnotec.undo.UndoableDoubleEdit;

/**
 * Keeps history for the value of a number wire parameter
 */
final class NumberValueEdit extends UndoableDoubleEdit
{
	final WireParameter.NumberParameter owner;

	@Override
	public void setValue(double value)
	{
		owner.setValue(value);
	}

	NumberValueEdit(WireParameter.NumberParameter owner, double oldValue, double newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
