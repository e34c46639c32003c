/*
 * Dispatches a FileChooserPanel's button actions by action command. One command resets the panel.
 * Three others each call the panel's selectFile and put the chosen file's absolute path into the
 * source, target or folder field. The command strings are built at run time by decodeString.
 */
package com.galnotec.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserActionListener implements ActionListener {
    final FileChooserPanel panel;

    FileChooserActionListener(FileChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent event) {
        // Commands are checked in this order and the first match wins; a command that matches none
        // of the four does nothing.
        if (event.getActionCommand().equals(decodeString(""))) {
            panel.resetPanel();
        } else if (event.getActionCommand().equals(decodeString(""))) {
            final File file = panel.selectFile();
            // A null from selectFile leaves the field's current text unchanged.
            if (file != null) {
                panel.sourceField.setText(file.getAbsolutePath());
            }
        } else if (event.getActionCommand().equals(decodeString(""))) {
            final File file = panel.selectFile();
            if (file != null) {
                panel.targetField.setText(file.getAbsolutePath());
            }
        } else if (event.getActionCommand().equals(decodeString(""))) {
            final File file = panel.selectFile();
            if (file != null) {
                panel.folderField.setText(file.getAbsolutePath());
            }
        }
    }

    /**
     * XORs each character with one of five constants picked by its index modulo 5, so indexes 0,
     * 5, 10 use the same constant; applying it twice gives back the input.
     */
    private static String decodeString(String code){
        char[] buf = code.toCharArray();
        char b;
        int len = buf.length, i = 0;
        while (i < len) {
            b = buf[i];
            switch (i % 5) {
                case 0:
                    b ^= 69;
                    break;
                case 1:
                    b ^= 68;
                    break;
                case 2:
                    b ^= 78;
                    break;
                case 3:
                    b ^= 21;
                    break;
                default:
                    b ^= 101;
                    break;
            }
            buf[i++] = b;
        }
        return new String(buf);
    }
}
