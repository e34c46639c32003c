/*
 * Undoable edit that stores a string before and after a change. Undo and redo hand one of the two
 * to the subclass's setValue, each after the base class checks the step. The label comes from
 * Messages.
 */
package com.galnotec.undo;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoableStringEdit extends AbstractUndoableEdit
{
  private String oldString, newString;

  public UndoableStringEdit(String oldString, String newString)
  {
    this.oldString = oldString;
    this.newString = newString;
  }

  public String getPresentationName()
  {
    return Messages.getString(decodeString(""));
  }
  
  abstract public void setValue(String value);

  public void undo()
  {
    super.undo();
    // A null old or new string is passed through as is.
    setValue(oldString);
  }

  public void redo()
  {
    super.redo();
    setValue(newString);
  }
	/**
	 * XORs each char with one of five values, chosen by index mod 5.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
