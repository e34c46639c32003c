/*
 * Swing action that redoes the most recently undone edit of its WfUndoManager. It sets its enabled
 * flag and two text properties to match the manager's UndoManager. After each redo it refreshes
 * itself and the undo action, because a redo makes an undo available again.
 */
package com.galnotec.undo;

import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotRedoException;

class WfUndoManager$RedoAction extends AbstractAction
{
final WfUndoManager owner;
/**
 * Starts disabled, with the default redo label, an icon from WFUtils and the redo keystroke from
 * WFConstants. updateState enables it once something can be redone.
 */
public WfUndoManager$RedoAction(WfUndoManager owner)
{
	super(WfUndoManager.redoLabel);
	this.owner = owner;
	putValue(decodeString(""), WFUtils.getImageIcon(decodeString("")));
	KeyStroke accelerator = WFConstants.getRedoKeyStroke();
	putValue(decodeString(""), accelerator);
	putValue(decodeString(""), WfUndoManager.redoLabel);

	setEnabled(false);
}

public void actionPerformed(ActionEvent e)
{
	try {
	  owner._redo();
	}
	catch (CannotRedoException exc) {
	// A failed redo is printed to standard output with its stack trace instead of being rethrown,
	// so the state refresh below still runs.
	System.out.println(decodeString("") + exc);
	exc.printStackTrace();
	}

	updateState();
	// The redone edit can now be undone, so the undo action must refresh too.
	owner.undoAction.updateState();
}

/**
 * If a redo is possible, both text properties show the UndoManager's current redo name; otherwise
 * both fall back to the plain redo label.
 */
protected void updateState()
{
	if (owner.undoManager.canRedo()) {
	setEnabled(true);
	putValue(decodeString(""), owner.undoManager.getRedoPresentationName());
	putValue(decodeString(""), owner.undoManager.getRedoPresentationName());
	}
	else {
	setEnabled(false);
	putValue(decodeString(""), WfUndoManager.redoLabel);
	putValue(decodeString(""), WfUndoManager.redoLabel);
	}
}
/**
 * XORs each char with one of five values chosen by index mod 5.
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
			key = 29;
			break;
		case 2:
			key = 42;
			break;
		case 3:
			key = 123;
			break;
		default:
			key = 93;
			break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars);
}
}
