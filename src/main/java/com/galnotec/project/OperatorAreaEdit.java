/*
 * Records a change of an operator area's bounds as an undoable edit that writes a stored Rectangle
 * back into the model.
 */
package com.galnotec.project;

import com.galnotec.undo.UndoableObjectEdit;

import java.awt.Rectangle;

/**
 * Keeps history for the area of an operator area
 */
final class OperatorAreaEdit extends UndoableObjectEdit
{
	final OperatorAreaModel owner;

	@Override
	public void setValue(Object value)
	{
		// Passes a copy, so the model never shares this edit's Rectangle.
		owner.setOperatorArea(new Rectangle((Rectangle) value));
	}

	OperatorAreaEdit(OperatorAreaModel owner, Rectangle oldValue, Rectangle newValue, String presentationName)
	{
		super(oldValue, newValue, presentationName);
		this.owner = owner;
	}
}
