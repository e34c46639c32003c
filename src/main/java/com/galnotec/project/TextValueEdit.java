package com.galnotec.project;

import com.galnotec.undo.UndoableStringEdit;

/**
 * Keeps history for the value of a text wire parameter
 */
final class TextValueEdit extends UndoableStringEdit
{
	final WireParameter.TextParameter owner;

	@Override
	public void setValue(String value)
	{
		owner.setValue(value);
	}

	TextValueEdit(WireParameter.TextParameter owner, String oldValue, String newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
