package com.galnotec.project;

import com.galnotec.undo.UndoableStringEdit;

/**
 * Keeps history for the comment of a wob
 */
final class CommentChangeEdit extends UndoableStringEdit
{
	final WobModel owner;

	@Override
	public void setValue(String value)
	{
		owner.setComment(value);
	}

	CommentChangeEdit(WobModel owner, String oldValue, String newValue)
	{
		super(oldValue, newValue);
		this.owner = owner;
	}
}
