package com.galnotec.project;

import com.galnotec.undo.UndoableStringEdit;

/**
 * Keeps history for the name of a port
 */
final class PortNameEdit extends UndoableStringEdit
{
	final Port owner;

	@Override
	public void setValue(String value)
	{
		owner.setFullName(value);
	}

	PortNameEdit(Port owner, String oldValue, String newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
