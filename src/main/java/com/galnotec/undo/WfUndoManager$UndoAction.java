package com.galnotec.undo;

import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotUndoException;

/**
 * Swing action that undoes the latest edit of its WfUndoManager. It sets its enabled flag and two
 * text properties to match the manager's UndoManager. After each undo it refreshes itself and the
 * redo action, because an undo leaves something to redo.
 */
class WfUndoManager$UndoAction extends AbstractAction
{
final WfUndoManager owner;
/**
 * Starts disabled, with the default undo label, an icon from WFUtils and the undo keystroke from
 * WFConstants; updateState enables it once an edit exists.
 */
public WfUndoManager$UndoAction(WfUndoManager owner)
{
	super(WfUndoManager.undoLabel);
	this.owner = owner;
	putValue(decodeString(""), WFUtils.getImageIcon(decodeString("")));
	KeyStroke accelerator = WFConstants.getUndoKeyStroke();
	putValue(decodeString(""), WfUndoManager.undoLabel);
	putValue(decodeString(""), accelerator);
	setEnabled(false);
}

public void actionPerformed(ActionEvent e)
{
	try {
	  owner._undo();
	}
	catch (CannotUndoException exc) {
	// A failed undo is printed with its stack trace and not rethrown, so both actions still
	// refresh afterwards.
	System.out.println(decodeString("") + exc);
	exc.printStackTrace();
	}
	updateState();
	// The undone edit is now redoable, so the redo action's state must follow.
	owner.redoAction.updateState();
}

/**
 * If an undo is possible, both text properties carry the UndoManager's undo name; otherwise both
 * show the plain undo label.
 */
protected void updateState()
{
	if (owner.undoManager.canUndo()) {
	setEnabled(true);
	putValue(decodeString(""), owner.undoManager.getUndoPresentationName());
	putValue(decodeString(""), owner.undoManager.getUndoPresentationName());
	}
	else {
	setEnabled(false);
	putValue(decodeString(""), WfUndoManager.undoLabel);
	putValue(decodeString(""), WfUndoManager.undoLabel);
	}
}
/**
 * Position-keyed XOR with five values cycling by index mod 5.
 */
private static String decodeString(String encryptedString) {
	char chars[] = encryptedString.toCharArray();
	int len = chars.length;
	int key;
	for (int i = 0; i<len; i++) {
		switch (i % 5) {
		case 0:
			key = 72;
			break;
		case 1:
			key = 42;
			break;
		case 2:
			key = 42;
			break;
		case 3:
			key = 40;
			break;
		default:
			key = 43;
			break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars);
}
}
