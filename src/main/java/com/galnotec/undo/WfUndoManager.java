/*
 * Wraps a Swing UndoManager for one project and owns the undo and redo actions that reflect it.
 * Edits reach addEdit directly or, between startCompound and endCompound, are gathered into one
 * WfCompoundEdit. That group is recorded as a single step when the outermost group ends. Edits
 * that arrive while an undo or redo is running are dropped, so changes made by undoing or redoing
 * are not recorded as new steps. The history limit comes from preferences, with 100 as the
 * default.
 */
package com.galnotec.undo;

import com.galnotec.project.Preferences;
import com.galnotec.project.Project;

import javax.swing.Action;
import javax.swing.UIManager;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class WfUndoManager
{
  /**
   * The action constructors only store the owner and read the static labels, so they can run in
   * field initialisers before undoManager is assigned.
   */
  WfUndoManager$RedoAction  redoAction = new WfUndoManager$RedoAction(this);
  WfUndoManager$UndoAction  undoAction = new WfUndoManager$UndoAction(this);

  /**
   * Set only for the duration of _undo or _redo; addEdit checks it.
   */
  private boolean performingUndoOrRedo = false;
  
  /** Our internal UndoManager object that performs all the undo actions */
  UndoManager undoManager;

  // default presentation name for Undo and Redo menu items
  static String undoLabel = Messages.getString(decodeString(""));
  static String redoLabel = Messages.getString(decodeString(""));
  
  public WfUndoManager(Project project)
  {
    this.undoManager = new UndoManager();

    _updateMaxUndo();

    // Puts both labels into the UIManager defaults table, so code that reads those keys from
    // UIManager gets these labels.
    UIManager.getDefaults().put(decodeString(""), undoLabel);
    UIManager.getDefaults().put(decodeString(""), redoLabel);
  }

  public void _updateMaxUndo()
  {
    // setLimit on the live UndoManager trims the oldest edits when the new limit is below the
    // current count.
    undoManager.setLimit(Preferences.getIntProperty(decodeString(""), 100));
  }

  public void _undo() throws CannotUndoException
  {
    performingUndoOrRedo = true;
    try {
      // The finally block clears the flag even if the undo throws; without it, every later edit
      // would be dropped.
      undoManager.undo();
    } finally {
      performingUndoOrRedo = false;
    }
  }

  public void _redo() throws CannotUndoException
  {
    performingUndoOrRedo = true;
    try {
      undoManager.redo();
    } finally {
      performingUndoOrRedo = false;
    }
  }
  
  private WfCompoundEdit compoundEdit = null;
  /**
   * Counts how deeply startCompound calls are nested; only the outermost pair creates and records
   * the group.
   */
  private int compoundDepth = 0;
  
  public boolean addEdit(UndoableEdit anEdit)
  {
    if (performingUndoOrRedo)
      return false;
    
    if (compoundEdit == null)
    {
      // Outside a group, the edit goes straight into the history; UndoManager discards whatever
      // could be redone, so both actions refresh.
      boolean blah = undoManager.addEdit(anEdit);
      redoAction.updateState();
      undoAction.updateState();
      return blah;
    }
    
    // Inside a group the actions are not refreshed here; that happens when endCompound passes the
    // finished group back to this method.
    return compoundEdit.addEdit(anEdit);
  }

  public void _discardAllEdits()
  {
    undoManager.discardAllEdits();
    redoAction.updateState();
    undoAction.updateState();
  }

  public Action _getUndoAction() {
    return undoAction;
  }
  
  public Action _getRedoAction() {
    return redoAction;
  }  

/**
 * Only the outermost call creates the group and sets its name; for example, start("A"),
 * start("B"), end, end records one edit named "A".
 */
public void startCompound(String presentationName) {
	if (compoundDepth == 0) compoundEdit = new WfCompoundEdit(presentationName);
	compoundDepth++;
}

public void endCompound() {
	compoundDepth--;
	if (compoundDepth == 0)
	{
		compoundEdit.end();
		WfCompoundEdit edit = compoundEdit;
		// compoundEdit is cleared before addEdit, so the finished group goes to the UndoManager
		// and not into itself.
		compoundEdit = null;
	    // A group that collected no edits is thrown away and leaves no empty undo step.
	    if (edit.containsEdits())
	    	addEdit(edit);
	}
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
				key = 28;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 33;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
