package com.galnotec.project;

import com.galnotec.undo.UndoableObjectEdit;

/**
 * Keeps history for the next export of a port
 */
final class NextExportEdit extends UndoableObjectEdit
{
	final Port owner;

	@Override
	public void setValue(Object value)
	{
		owner.setNextExport((Port) value);
	}

	NextExportEdit(Port owner, Port oldValue, Port newValue, String presentationName)
	{
		super(oldValue, newValue, presentationName);
		this.owner = owner;
	}
}
