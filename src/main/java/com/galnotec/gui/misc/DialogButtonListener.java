/*
 * Routes the dialog's button clicks to its ok, cancel, apply or help handler by comparing the
 * event's action command with decoded constants. A command matching none of them does nothing.
 */
package com.galnotec.gui.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener implements ActionListener {
    final GalnoTecDialog dialog;

    DialogButtonListener(GalnoTecDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The branches are tested in order and only the first match runs.
        if (e.getActionCommand().equals(decode("")))
            dialog.okSelected();
        else if (e.getActionCommand().equals(decode("")))
            dialog.cancelSelected();
        else if (e.getActionCommand().equals(decode("")))
            dialog.applySelected();
        else if (e.getActionCommand().equals(decode("")))
            dialog.helpSelected();
    }

    // decodes an XOR-encoded string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys picked by its index modulo 5, so
            // decoding a decoded string restores the input.
            switch (i % 5) {
                case 0: key = 104; break;
                case 1: key = 31; break;
                case 2: key = 108; break;
                case 3: key = 97; break;
                default: key = 45; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
