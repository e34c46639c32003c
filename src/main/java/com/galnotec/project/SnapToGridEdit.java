package com.galnotec.project;

import com.galnotec.undo.UndoableBooleanEdit;

/**
 * Keeps history for the snap-to-grid flag of an operator area
 */
final class SnapToGridEdit extends UndoableBooleanEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(boolean value)
	{
		owner.setSnapToGrid(value);
	}

	SnapToGridEdit(OperatorAreaModel owner, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
