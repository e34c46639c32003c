/*
 * Unnamed action whose only effect is calling deleteSelectedWires on the PortTablePanel it was
 * created with.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReloadAction extends
         AbstractAction {
   final com.galnotec.gui.PortTablePanel owner;

   ReloadAction(PortTablePanel owner) {
      super();
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.deleteSelectedWires();
   }
}
