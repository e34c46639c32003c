/*
 * Swing action that opens help for the single selected wob; when the host returns no wob, nothing
 * happens.
 */
package com.galnotec;

import com.galnotec.project.WobModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class WobHelpAction extends AbstractAction {
    final ActionHost owner;

    WobHelpAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      WobModel wp = owner.getSingleWob();
      if (wp != null) {
          // The help topic is built on each call from the wob's current id followed by the result
          // of decrypt.
          WobHandler.showWobHelp (wp.getId() + decrypt (""));
      }
    }

    // Decodes an obfuscated string literal with a repeating 5-key XOR.
    private static String decrypt (String s) {
      // Each character is XORed with the key for its index modulo 5; positions 2 and 4 share the
      // key 24, so only four distinct keys are used.
      char[] buf = s.toCharArray();
      for (int i = 0, n = buf.length; i < n; i++) {
        char c = buf[i];
        int k;
        switch (i%5) {
        case 0: k = 5; break;
        case 1: k = 16; break;
        case 2: k = 24; break;
        case 3: k = 98; break;
        default: k = 24;
        }
        buf[i] = (char)(c ^ k);
      }
      return new String (buf);
    }
}
