/*
 * Disposes the dialog it was built with each time an action fires.
 */
package com.galnotec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogCloseListener implements ActionListener {
  final JDialog dialog;
  
  DialogCloseListener(JDialog dialog) {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
