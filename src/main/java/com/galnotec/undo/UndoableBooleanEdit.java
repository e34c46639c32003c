/*
 * Undoable edit that keeps a boolean's value from before and after a change. Undo and redo let the
 * Swing base class check and update its state, then hand the matching value to the subclass's
 * setValue. The menu label comes from Messages.
 */
package com.galnotec.undo;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoableBooleanEdit extends AbstractUndoableEdit
{
  private boolean oldValue, newValue;

  public UndoableBooleanEdit(boolean oldValue, boolean newValue)
  {
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public String getPresentationName()
  {
    return Messages.getString(decodeString(""));
  }
  
  abstract public void setValue(boolean value);

  public void undo()
  {
    // super.undo() throws CannotUndoException when the edit cannot be undone in its current state,
    // so setValue runs only on a legal transition.
    super.undo();
    setValue(oldValue);
  }

  public void redo()
  {
    super.redo();
    setValue(newValue);
  }
	/**
	 * Same position-keyed XOR as in Messages, with its own five values.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
