package com.galnotec.project;

import com.galnotec.undo.UndoableColorEdit;
import java.awt.Color;

/**
 * Keeps history for the value of a colour wire parameter
 */
final class ColorValueEdit extends UndoableColorEdit
{
	final WireParameter.ColorParameter owner;

	@Override
	public void setValue(Color value)
	{
		owner.setValue(value);
	}

	ColorValueEdit(WireParameter.ColorParameter owner, Color oldValue, Color newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
