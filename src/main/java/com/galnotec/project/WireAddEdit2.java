package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Keeps history for adding a wire to a wob
 *
 * @see javax.swing.undo.AbstractUndoableEdit
 */
final class WireAddEdit2 extends AbstractUndoableEdit
{
	final WobModel wob;

	final WireModel wire;

	WireAddEdit2(WobModel wob, WireModel wire)
	{
		super();
		this.wob = wob;
		this.wire = wire;
	}

	@Override
	public void undo()
	{
		super.undo();

		wob.removeWireModel(wire);
	}

	@Override
	public void redo()
	{
		super.redo();

		wob.addWireModel(wire);
	}
}
