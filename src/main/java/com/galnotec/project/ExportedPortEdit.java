package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
   * Keeps history for adding a port in the EXPORTED vector of Ports. Adding a Port
   * means adding a port to the list, not adding a wire to the specific port.
  */
  final class ExportedPortEdit extends AbstractUndoableEdit
  {
    final Port port;

    final PortBundle bundle;

    ExportedPortEdit(PortBundle bundle, Port newPort)
    {
      super();
      this.bundle = bundle;
      this.port = newPort;
    }

    @Override
    public void undo()
    {
      super.undo();
      bundle.exportedPortVector.removeElement(port);
    }

    @Override
    public void redo()
    {
      super.redo();
      bundle.exportedPortVector.addElement(port);
    }
  }
