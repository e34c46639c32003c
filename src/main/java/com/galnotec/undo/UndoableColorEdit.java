/*
 * Undoable edit that stores the colour before and after a change and replays one of them through
 * the subclass's setValue. It calls the base class first, so an undo or redo out of order throws
 * before any colour is set. The label is looked up through Messages.
 */
package com.galnotec.undo;

import java.awt.Color;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoableColorEdit extends AbstractUndoableEdit
{
  private Color oldColor, newColor;

  public UndoableColorEdit(Color oldColor, Color newColor)
  {
    this.oldColor = oldColor;
    this.newColor = newColor;
  }

  public String getPresentationName()
  {
    return Messages.getString(decodeString(""));
  }
  
  abstract public void setValue(Color value);

  public void undo()
  {
    super.undo();
    // Whatever was stored is passed on unchanged, including null if the constructor received null.
    setValue(oldColor);
  }

  public void redo()
  {
    super.redo();
    setValue(newColor);
  }
	/**
	 * XORs each char with one of five values picked by index mod 5.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
