/*
 * Undoable edit for a File setting that remembers the file before and after a change. Undo and
 * redo pass one of them to the subclass's setValue after the base class has validated the step.
 * The label comes from Messages.
 */
package com.galnotec.undo;

import java.io.File;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class UndoableFileEdit extends AbstractUndoableEdit
{
  private File oldFile, newFile;

  public UndoableFileEdit(File oldFile, File newFile)
  {
    this.oldFile = oldFile;
    this.newFile = newFile;
  }

  public String getPresentationName()
  {
    return Messages.getString(decodeString(""));
  }
  
  abstract public void setValue(File value);

  public void undo()
  {
    super.undo();
    // The stored reference goes to setValue as it is and may be null; no file on disk is touched
    // here.
    setValue(oldFile);
  }

  public void redo()
  {
    super.redo();
    setValue(newFile);
  }
	/**
	 * XORs each char with a value chosen by index mod 5.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
