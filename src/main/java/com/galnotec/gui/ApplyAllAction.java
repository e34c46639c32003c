/*
 * Swing action that takes the owner table panel's selection from getSelectedWires(false) and calls
 * moveUp on each wire, in selection order.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class ApplyAllAction extends
         AbstractAction {
   final com.galnotec.gui.WireTablePanel owner;

   ApplyAllAction(WireTablePanel owner, String title,
         Icon icon) {
      super(title, icon);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      Vector selection = owner
            .getSelectedWires(false);
      // An empty selection returns before any wire is touched.
      if (selection.size() <= 0)
         return;

      for (int i=0; i<selection.size(); i++){
         ((WireModel)selection.elementAt(i)).moveUp();
      }
   }
}
