/*
 * Runs when an add-on install is confirmed. It disposes the dialog, copies a named file from under
 * the given path into the temporary-files folder, and passes that copy to the WobHandler for
 * installation.
 */
package com.galnotec;

import com.galnotec.utils.FileCopy;
import com.galnotec.utils.WFConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;

final class AddonInstallListener implements ActionListener {
  final JDialog dialog;
  final File file;
  final WobHandler handler;
  
  AddonInstallListener(WobHandler handler, JDialog dialog, File file) {
    this.handler = handler;
    this.dialog = dialog;
    this.file = file;
  }
  
  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
    
    File wfaFile = new File(WFConstants.TMPFILES_FOLDER, decrypt(""));
    try {
      FileCopy.copy(new File(file, decrypt("")), wfaFile);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }        
    
    handler.installAddon(wfaFile, true);
  }
  
	/**
	 * Same per-character XOR cycle as elsewhere in the package, with this class's own five key
	 * values.
	 */
	private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 57; break;
        case 1: key = 103; break;
        case 2: key = 111; break;
        case 3: key = 83; break;
        default: key = 32; break;
      }
      chars[i] ^= key;
    }
    return new String(chars);
  }  
}
