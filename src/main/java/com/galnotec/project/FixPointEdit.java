package com.galnotec.project;

import com.galnotec.undo.UndoableIntegerEdit;

/**
 * Keeps history for the fix point of an operator area
 */
final class FixPointEdit extends UndoableIntegerEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(int value)
	{
		owner.setFixPoint(value);
	}

	FixPointEdit(OperatorAreaModel owner, int oldValue, int newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
