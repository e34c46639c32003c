package com.galnotec.project;

import com.galnotec.undo.UndoableDoubleEdit;

/**
 * Keeps history for the x value of a 2D number wire parameter
 */
final class Number2DXEdit extends UndoableDoubleEdit
{
	final WireParameter.Number2DParameter owner;

	@Override
	public void setValue(double value)
	{
		owner.setX(value);
	}

	Number2DXEdit(WireParameter.Number2DParameter owner, double oldValue, double newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
