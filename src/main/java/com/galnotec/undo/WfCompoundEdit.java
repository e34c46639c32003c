/*
 * Groups a run of edits under one label and merges them as they arrive. Each new edit is first
 * offered to the latest edit, then to each earlier one from newest to oldest. It is appended only
 * if none of them absorbs it. The undo and redo names put a UIManager string before the group
 * name, or use that string alone when the name is empty.
 */
package com.galnotec.undo;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class WfCompoundEdit extends CompoundEdit {

	private String presentationName = "";
	
	public boolean containsEdits() {
		// edits is CompoundEdit's protected list; WfUndoManager uses this check to drop a group
		// that recorded nothing.
		return edits.size() > 0;
	}
	
	public WfCompoundEdit(String presentationName) {
		this.presentationName = presentationName;
	}
	
	@Override
	public String getPresentationName() {
		return presentationName;
	}
	
    public String getUndoPresentationName() {
		String name = getPresentationName();
		// For a name such as "Move", the result is the UIManager text, then a space, then "Move".
		if (!"".equals(name))
			return UIManager.getString(decodeString("")) + " " + name;
		else
		    return UIManager.getString(decodeString(""));
	}

	public String getRedoPresentationName() {
		String name = getPresentationName();
		if (!"".equals(name))
			return UIManager.getString(decodeString("")) + " " + name;
		else
		    return UIManager.getString(decodeString(""));
	}
	
	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		// After end() has been called, isInProgress is false, so further edits are refused and
		// false is returned.
		if (super.isInProgress()) {
			UndoableEdit last = lastEdit();
			if (last == null) {
				edits.addElement(anEdit);
			} else if (!last.addEdit(anEdit)) {
				// try to merge into any earlier edit before appending
				boolean added = false;
				// The loop starts again at the last edit, which has already refused, and walks
				// back to index 0, stopping at the first edit that accepts.
				int i = edits.size() - 1;
				while (!added && i >= 0) {
					added |= edits.elementAt(i).addEdit(anEdit);
					i--;
				}
				if (!added) {
					edits.addElement(anEdit);
				}
			}
			// true is returned whether the edit was merged or appended.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * XORs each char with one of five values by index mod 5.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
