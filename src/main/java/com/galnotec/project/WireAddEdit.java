/*
 * An undoable edit for a wire added to a port's original wire list: undo removes the wire, redo
 * appends it at the end, and both then call repaintWobsOfChildPorts so the display follows.
 */
package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
  * Keeps history for wire adding on a specific port
  * 
  * @see javax.swing.undo.AbstractUndoableEdit
   */
  final class WireAddEdit extends AbstractUndoableEdit
  {
    final WireModel wire;

    final Port      port;

    WireAddEdit(Port port, WireModel newWire)
    {
      super();
      this.port = port;
      this.wire = newWire;
    }

    @Override
    public void undo()
    {
      super.undo();

      port.original.wires.removeElement(wire);

      port.repaintWobsOfChildPorts();
    }

    @Override
    public void redo()
    {
      super.redo();

      port.original.wires.addElement(wire);

      port.repaintWobsOfChildPorts();
    }
  }
