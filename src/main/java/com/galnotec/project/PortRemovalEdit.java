/*
 * An undoable edit recording that a port left a Vector of a PortBundle: undo appends the port back
 * at the end of that Vector, and redo removes it from the bundle's original port list and from the
 * recorded Vector.
 */
package com.galnotec.project;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Keeps history for PortVector removing on a PortBundle
 * 
 * @see javax.swing.undo.AbstractUndoableEdit
  */
 final class PortRemovalEdit extends AbstractUndoableEdit
 {
   final Vector       portList;
 
   final Port         port;
 
   final PortBundle   bundle;
 
   PortRemovalEdit(PortBundle bundle, Vector removedFrom, Port port2remove)
   {
     super();
     this.bundle = bundle;
     this.portList = removedFrom;
     this.port = port2remove;
   }
 
   @Override
   public void undo()
   {
     super.undo();
 
     portList.addElement(port);
   }
 
   @Override
   public void redo()
   {
     super.redo();
 
     bundle.originalPortVector.removeElement(port);
     portList.removeElement(port);
   }
 }
