package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Keeps history for removing a wire from a wob
 *
 * @see javax.swing.undo.AbstractUndoableEdit
 */
final class WireRemovalEdit extends AbstractUndoableEdit
{
	final WobModel wob;

	final WireModel wire;

	WireRemovalEdit(WobModel wob, WireModel wire)
	{
		super();
		this.wob = wob;
		this.wire = wire;
	}

	@Override
	public void undo()
	{
		super.undo();

		wob.addWireModel(wire);
	}

	@Override
	public void redo()
	{
		super.redo();

		wob.removeWireModel(wire);
	}
}
