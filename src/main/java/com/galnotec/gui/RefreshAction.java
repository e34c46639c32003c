/*
 * Titled action with an icon that forwards each invocation to connectSelected on its
 * PortTablePanel owner and keeps no state beyond that reference.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class RefreshAction extends
         AbstractAction {
   final com.galnotec.gui.PortTablePanel owner;

   RefreshAction(PortTablePanel owner,
         String title, Icon icon) {
      super(title, icon);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
   	owner.connectSelected();
   }
}
