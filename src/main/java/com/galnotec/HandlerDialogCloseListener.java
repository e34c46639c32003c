/*
 * Holds a WobHandler alongside a dialog, and disposes that dialog each time an action fires.
 */
package com.galnotec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class HandlerDialogCloseListener implements ActionListener {
  final JDialog dialog;
  final WobHandler handler;

  HandlerDialogCloseListener(WobHandler handler, JDialog dialog) {
    this.handler = handler;
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
