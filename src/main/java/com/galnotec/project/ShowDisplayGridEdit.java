package com.galnotec.project;

import com.galnotec.undo.UndoableBooleanEdit;

/**
 * Keeps history for the display grid flag of a scene
 */
final class ShowDisplayGridEdit extends UndoableBooleanEdit
{
	final WobModel owner;

	@Override
	public void setValue(boolean value)
	{
		owner.setShowDisplayGrid(value);
	}

	ShowDisplayGridEdit(WobModel owner, boolean oldValue, boolean newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
