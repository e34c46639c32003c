package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Keeps history for adding an operator area to a wob
 *
 * @see javax.swing.undo.AbstractUndoableEdit
 */
final class OperatorAreaAddEdit extends AbstractUndoableEdit
{
	final WobModel wob;

	final OperatorAreaModel area;

	OperatorAreaAddEdit(WobModel wob, OperatorAreaModel area)
	{
		super();
		this.wob = wob;
		this.area = area;
	}

	@Override
	public void undo()
	{
		super.undo();

		wob.removeOperatorAreaModel();
	}

	@Override
	public void redo()
	{
		super.redo();

		wob.setOperatorAreaModel(area, true);
	}
}
