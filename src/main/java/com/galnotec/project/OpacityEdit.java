package com.galnotec.project;

import com.galnotec.undo.UndoableDoubleEdit;

/**
 * Keeps history for the opacity of an operator area
 */
final class OpacityEdit extends UndoableDoubleEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(double value)
	{
		owner.setOpacity(value);
	}

	OpacityEdit(OperatorAreaModel owner, double oldValue, double newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
