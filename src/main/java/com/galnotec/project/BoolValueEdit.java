package com.galnotec.project;

import com.galnotec.undo.UndoableBooleanEdit;

/**
 * Keeps history for the value of a boolean wire parameter
 */
final class BoolValueEdit extends UndoableBooleanEdit
{
	final WireParameter.BoolParameter owner;

	@Override
	public void setValue(boolean value)
	{
		owner.setValue(value);
	}

	BoolValueEdit(WireParameter.BoolParameter owner, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
