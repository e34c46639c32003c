/*
 * Records a child model being added to or removed from a parent model at a given position, and
 * reverses or repeats that change. newModel acts as the parent and oldModel as the child.
 * isRemoval decides which direction undo and redo take, and picks one of two Messages labels.
 */
package com.galnotec.undo;

import com.galnotec.project.WobModel;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableWobRemovalOrAdd extends AbstractUndoableEdit
{
  private WobModel oldModel, newModel;
  private boolean isRemoval;
  private int index;

  public UndoableWobRemovalOrAdd(WobModel oldModel, WobModel newModel, boolean isRemoval, int index)
  {
    this.oldModel = oldModel;
    this.newModel = newModel;
    this.isRemoval = isRemoval;
    this.index = index;
  }

  public String getPresentationName()
  {
  	return isRemoval ? Messages.getString(decodeString("")) : Messages.getString(decodeString(""));
  }

  public void undo()
  {
    super.undo();
  	// Undoing a removal puts the child back at its recorded index; undoing an addition removes it
  	// again.
  	if (isRemoval)
  		newModel.addChild(oldModel, index);
  	else
  		newModel.removeChild(oldModel);
  }

  public void redo()
  {
    super.redo();
  	// Redo repeats the original operation; index is used only when adding.
  	if (isRemoval)
  		newModel.removeChild(oldModel);
  	else
  		newModel.addChild(oldModel, index);
  }
	/**
	 * Position-keyed XOR with five cycling values.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 57;
				break;
			default:
				key = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
