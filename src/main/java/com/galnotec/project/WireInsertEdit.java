package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
   * Keeps history for removing a wire at a given index of a specific port
   * 
   * @see javax.swing.undo.AbstractUndoableEdit
   */
  final class WireInsertEdit extends AbstractUndoableEdit
  {
    final WireModel wire;

    final int       index;

    final Port port;

    WireInsertEdit(Port port, WireModel newWire, int index)
    {
      super();
      this.port = port;
      this.wire = newWire;
      this.index = index;
    }

    @Override
    public void undo()
    {
      super.undo();

      port.original.wires.insertElementAt(wire, index);

      port.repaintWobsOfChildPorts();
    }

    @Override
    public void redo()
    {
      super.redo();

      port.original.wires.removeElement(wire);

      port.repaintWobsOfChildPorts();
    }
  }
