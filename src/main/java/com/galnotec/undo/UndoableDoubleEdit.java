/*
 * Undoable edit that holds a double before and after a change. Undo applies the earlier value and
 * redo the later one, each through the subclass's setValue once AbstractUndoableEdit has checked
 * that the step is allowed. The menu label comes from Messages.
 */
package com.galnotec.undo;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoableDoubleEdit extends AbstractUndoableEdit
{
  private double oldDouble, newDouble;

  public UndoableDoubleEdit(double oldDouble, double newDouble)
  {
    this.oldDouble = oldDouble;
    this.newDouble = newDouble;
  }

  public String getPresentationName()
  {
    return Messages.getString(decodeString(""));
  }
  
  abstract public void setValue(double value);

  public void undo()
  {
    // The base call must come first: if it throws, the value stays as it is.
    super.undo();
    setValue(oldDouble);
  }

  public void redo()
  {
    super.redo();
    setValue(newDouble);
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
				key = 127;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 112;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
