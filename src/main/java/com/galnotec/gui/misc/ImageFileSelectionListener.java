/*
 * Updates the image file chooser's preview when a watched property changes. A file whose
 * lower-cased path ends with one of three suffixes is shown, and any other file clears the
 * preview.
 */
package com.galnotec.gui.misc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

final class ImageFileSelectionListener implements PropertyChangeListener {
    final ImageFileChooser chooser;

    ImageFileSelectionListener(ImageFileChooser chooser) {
        this.chooser = chooser;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only one property name is handled; events for every other property are ignored.
        if (event.getPropertyName().equals(decode(""))) {
            File newFile = (File) event.getNewValue();
            // A null new value returns without touching the preview, so the last image stays
            // shown.
            if (newFile == null)
                return;
            // Lower-casing first makes the suffix test case-insensitive.
            String filename = newFile.getPath().toLowerCase();
            if (filename.endsWith(decode("")) || filename.endsWith(decode("")) || filename.endsWith(decode("")))
                chooser.preview.showImage(newFile);
            else
                chooser.preview.showImage(null);
        }
    } // end propertyChange(event)

    // decodes an XOR-encoded string constant
    private static String decode(String s) {
        // Uses five keys of its own, cycled by index modulo 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 40; break;
                case 1: key = 72; break;
                case 2: key = 30; break;
                case 3: key = 87; break;
                default: key = 110; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
