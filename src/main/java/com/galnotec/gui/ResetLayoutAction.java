/*
 * Titled action that calls the static PortTablePanel.openDialog() when fired; it keeps no
 * reference to any panel.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class ResetLayoutAction extends
      AbstractAction {
   ResetLayoutAction(String title, Icon icon){
      super(title, icon);
   }

   public void actionPerformed(ActionEvent e) {
      PortTablePanel.openDialog();
  }
}
