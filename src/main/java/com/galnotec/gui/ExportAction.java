/*
 * Action with a title and icon that calls the static WireTablePanel.showPanel() when fired and
 * holds no state of its own.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class ExportAction extends AbstractAction {
   ExportAction(String title, Icon icon) {
      super(title, icon);
   }

   public void actionPerformed(ActionEvent e) {
      com.galnotec.gui.WireTablePanel.showPanel();
   }
}
