package com.galnotec.project;

import com.galnotec.undo.UndoableColorEdit;
import java.awt.Color;

/**
 * Keeps history for the display colour of a scene
 */
final class DisplayColorEdit extends UndoableColorEdit
{
	final WobModel owner;

	@Override
	public void setValue(Color value)
	{
		owner.setDisplayColor(value);
	}

	DisplayColorEdit(WobModel owner, Color oldValue, Color newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
