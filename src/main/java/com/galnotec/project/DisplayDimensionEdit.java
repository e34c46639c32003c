/*
 * Records a scene's display dimension change as an undoable edit that writes a stored Dimension
 * back into its WobModel.
 */
package com.galnotec.project;

import com.galnotec.undo.UndoableObjectEdit;

import java.awt.Dimension;

/**
 * Keeps history for the display dimension of a scene
 */
final class DisplayDimensionEdit extends UndoableObjectEdit
{
	final WobModel owner;

	@Override
	public void setValue(Object value)
	{
		// Hands the model a copy, so the model never holds the Dimension this edit keeps.
		owner.setDisplayDimension(new Dimension((Dimension) value));
	}

	DisplayDimensionEdit(WobModel owner, Dimension oldValue, Dimension newValue, String presentationName)
	{
		super(oldValue, newValue, presentationName);
		this.owner = owner;
	}
}
