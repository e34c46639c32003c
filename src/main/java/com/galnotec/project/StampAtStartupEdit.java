package com.galnotec.project;

import com.galnotec.undo.UndoableBooleanEdit;

/**
 * Keeps history for the stamp-at-startup flag of an operator area
 */
final class StampAtStartupEdit extends UndoableBooleanEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(boolean value)
	{
		owner.setStampAtStartup(value);
	}

	StampAtStartupEdit(OperatorAreaModel owner, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
