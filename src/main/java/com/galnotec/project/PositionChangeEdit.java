/*
 * Records a wob's diagram position change as an undoable edit, keeping the snap flag so setValue
 * repeats the move the same way.
 */
package com.galnotec.project;

import com.galnotec.undo.UndoableObjectEdit;

import java.awt.Point;

/**
 * Keeps history for the position of a wob in the diagram
 */
final class PositionChangeEdit extends UndoableObjectEdit
{
	final WobModel owner;

	final boolean ignoreSnaps;

	@Override
	public void setValue(Object value)
	{
		owner.setPosition(new Point((Point) value), ignoreSnaps);
	}

	PositionChangeEdit(WobModel owner, Point oldValue, Point newValue, String presentationName, boolean ignoreSnaps)
	{
		// Copies the new point, so later changes to the caller's Point don't alter it.
		super(oldValue, new Point(newValue), presentationName);
		this.owner = owner;
		this.ignoreSnaps = ignoreSnaps;
	}
}
