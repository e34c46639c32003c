package com.galnotec.project;

import com.galnotec.undo.UndoableBooleanEdit;

/**
 * Keeps history for the active-at-startup flag of an operator area
 */
final class ActiveAtStartupEdit extends UndoableBooleanEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(boolean value)
	{
		owner.setActiveAtStartup(value);
	}

	ActiveAtStartupEdit(OperatorAreaModel owner, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
