/*
 * An undoable edit for a port added to a PortBundle's original list: undo removes that port and
 * redo appends it again at the end, each after the base class checks the undo or redo state.
 */
package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
  * Keeps history for adding a port to the ORIGINAL list
  * 
  * @see javax.swing.undo.AbstractUndoableEdit
  * 
 */
final class OriginalPortEdit extends AbstractUndoableEdit
  {
    final Port port;

    final PortBundle bundle;

    OriginalPortEdit(PortBundle bundle, Port newPort)
    {
      super();
      this.bundle = bundle;
      this.port = newPort;
    }

    @Override
    public void undo()
    {
      super.undo();
      bundle.originalPortVector.removeElement(port);
    }

    @Override
    public void redo()
    {
      super.redo();
      bundle.originalPortVector.addElement(port);
    }
  }
