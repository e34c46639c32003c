package com.galnotec.project;

import com.galnotec.undo.UndoableStringEdit;

/**
 * Keeps history for the name of a wob
 */
final class NameChangeEdit extends UndoableStringEdit
{
	final WobModel owner;

	@Override
	public void setValue(String value)
	{
		owner.setName(value);
	}

	NameChangeEdit(WobModel owner, String oldValue, String newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
