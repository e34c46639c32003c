/*
 * Titled action that calls the static PortTablePanel.startPickMode with a null first argument and
 * false; ShowPanelAction makes the same call with true.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HidePanelAction extends
         AbstractAction {
   final com.galnotec.gui.PortTablePanel owner;

   HidePanelAction(PortTablePanel owner,
         String title){
      super(title);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      PortTablePanel.startPickMode(null,false);
   }
}
