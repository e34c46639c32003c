/*
 * Titled action that calls the static PortTablePanel.startPickMode with null and true;
 * HidePanelAction makes the same call with false.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowPanelAction extends
      AbstractAction {
   final com.galnotec.gui.PortTablePanel owner;

   ShowPanelAction(PortTablePanel owner, String title){
      super(title);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      PortTablePanel.startPickMode(null,true);
   }
}
