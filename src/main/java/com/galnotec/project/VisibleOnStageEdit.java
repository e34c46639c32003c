package com.galnotec.project;

import com.galnotec.undo.UndoableBooleanEdit;

/**
 * Keeps history for the visible-on-stage flag of an operator area
 */
final class VisibleOnStageEdit extends UndoableBooleanEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(boolean value)
	{
		owner.setVisibleOnStage(value);
	}

	VisibleOnStageEdit(OperatorAreaModel owner, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
