/*
 * Undoable edit that keeps an int's value before and after a change. Undo and redo give the
 * matching value to the subclass's setValue, but only after AbstractUndoableEdit accepts the
 * transition. The label comes from Messages.
 */
package com.galnotec.undo;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoableIntegerEdit extends AbstractUndoableEdit
{
  private int oldInteger, newInteger;

  public UndoableIntegerEdit(int oldInteger, int newInteger)
  {
    this.oldInteger = oldInteger;
    this.newInteger = newInteger;
  }

  public String getPresentationName()
  {
    return Messages.getString(decodeString(""));
  }
  
  abstract public void setValue(int value);

  public void undo()
  {
    // If the edit was already undone, the base call throws and setValue is skipped.
    super.undo();
    setValue(oldInteger);
  }

  public void redo()
  {
    super.redo();
    setValue(newInteger);
  }
	/**
	 * Same XOR by position, cycling five values by index mod 5.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 41;
				break;
			default:
				key = 87;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
