/*
 * Swing action that gathers wires from both selection variants of the owner table panel, asks once
 * for confirmation, and then deletes each gathered wire.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;
import com.galnotec.utils.WFStrings;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

final class DeleteAction extends AbstractAction {
   final com.galnotec.gui.WireTablePanel owner;

   DeleteAction(WireTablePanel owner, String title,
         Icon icon) {
      super(title, icon);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {

      // A set merges the two selections, so a wire present in both (by equals) is deleted only
      // once.
      HashSet<WireModel> allFound = new HashSet<WireModel>();
      allFound.addAll(owner.getSelectedWires(true));
      allFound.addAll(owner.getSelectedWires(false));
      // The dialog appears only when something would be deleted; an empty set skips it, and the
      // loop below then does nothing.
      if (!allFound.isEmpty()) {
         int choice = JOptionPane.showConfirmDialog(WF.mainFrame,
                 Messages.getString(decodeString("")),
                 WFStrings.DELETE_MENUITEM_STRING,
                 JOptionPane.YES_NO_OPTION,
                 JOptionPane.QUESTION_MESSAGE);
         // Any answer other than Yes, including closing the dialog, leaves every wire in place.
         if (choice != JOptionPane.YES_OPTION)
            return;
      }

      for (WireModel model : allFound) {
         model.delete();
      }
   }

	/**
	 * XORs each character with one of five keys picked by its index modulo 5, so index 7 uses the
	 * case-2 key; the output is as long as the input.
	 */
	private static String decodeString(String x) {
		char[] dx = x.toCharArray();
		int dxl = dx.length;
		for (int i = 0; i < dxl; i++) {
			char d = dx[i];
			int nk;
			switch (i % 5) {
				case 0:
					nk = 94;
					break;
				case 1:
					nk = 77;
					break;
				case 2:
					nk = 93;
					break;
				case 3:
					nk = 102;
					break;
				default:
					nk = 74;
					break;
			}
			dx[i] = (char) (d ^ nk);
		}
		return new String(dx);
	}
}
