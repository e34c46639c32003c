/*
 * Undoable edit of any value, with a label the caller supplies, that can absorb later edits. Once
 * setAllowAdd has named an owner and key, a following UndoableObjectEdit with the same owner
 * instance and an equal key is merged into it. The merged edit keeps its own old value and takes
 * the newer value. Undo and redo pass these to the subclass's setValue.
 */
package com.galnotec.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;

public abstract class UndoableObjectEdit extends AbstractUndoableEdit
{
  private Object oldObject, newObject;
  private boolean allowAdd = false;
  private Object addOwner;
  private String addKey;
  
  private String presentationName;

  public UndoableObjectEdit(Object oldObject, Object newObject, String presentationName)
  {
    this.oldObject = oldObject;
    this.newObject = newObject;
    this.presentationName = presentationName;
  }

  public String getPresentationName()
  {
    return presentationName;
  }
  
  /**
   * Both edits must call this before they can merge; for example, two edits on one owner with key
   * "width", 1→2 then 2→3, become one edit that undoes to 1 and redoes to 3.
   */
  public void setAllowAdd(Object owner, String key)
  {
    allowAdd = true;
    addOwner = owner;
    addKey = key;
  }
  
  abstract public void setValue(Object value);

  public void undo()
  {
    super.undo();
    setValue(oldObject);
  }

  public void redo()
  {
    super.redo();
    setValue(newObject);
  }
  
  /**
   * Returning true tells the UndoManager or compound edit that anotherEdit was absorbed and must
   * not be stored on its own.
   */
  public boolean addEdit(UndoableEdit anotherEdit) 
  {
    // merge edits to the same owner's same sub-property into a single edit
    if (allowAdd && anotherEdit instanceof UndoableObjectEdit)
    {
      UndoableObjectEdit objEdit = (UndoableObjectEdit) anotherEdit;
      // The owner is compared by identity, so an equal but separate owner object does not merge.
      if (objEdit.allowAdd && 
          objEdit.addOwner == addOwner &&
          objEdit.addKey.equals(addKey))
      {
        newObject = objEdit.newObject;
        return true;
      }
    }
    return false;
  }
}
