package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Keeps history for removing the operator area of a wob
 *
 * @see javax.swing.undo.AbstractUndoableEdit
 */
final class OperatorAreaRemovalEdit extends AbstractUndoableEdit
{
	final WobModel wob;

	final OperatorAreaModel area;

	OperatorAreaRemovalEdit(WobModel wob, OperatorAreaModel area)
	{
		super();
		this.wob = wob;
		this.area = area;
	}

	@Override
	public void undo()
	{
		super.undo();

		wob.setOperatorAreaModel(area, true);
	}

	@Override
	public void redo()
	{
		super.redo();

		wob.removeOperatorAreaModel();
	}
}
