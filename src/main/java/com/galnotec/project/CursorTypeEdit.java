package com.galnotec.project;

import com.galnotec.undo.UndoableIntegerEdit;

/**
 * Keeps history for the cursor type of an operator area
 */
final class CursorTypeEdit extends UndoableIntegerEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(int value)
	{
		owner.setCursorType(value);
	}

	CursorTypeEdit(OperatorAreaModel owner, int oldValue, int newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
