package com.galnotec.project;

import com.galnotec.undo.UndoableIntegerEdit;

/**
 * Keeps history for the display grid size of a scene
 */
final class DisplayGridSizeEdit extends UndoableIntegerEdit
{
	final WobModel owner;

	@Override
	public void setValue(int value)
	{
		owner.setDisplayGridSize(value);
	}

	DisplayGridSizeEdit(WobModel owner, int oldValue, int newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
