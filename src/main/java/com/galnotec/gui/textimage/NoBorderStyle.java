package com.galnotec.gui.textimage;

import java.awt.Dialog;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.border.Border;

/**
 * A special case of border - none.
 */
public class NoBorderStyle extends BorderData {
    /**
     * Label - part of implementation.
     *
     * @return visible label of this border style
     */
    @Override
    public String getLabel() {
        return Messages.getString(decode(""));
    }

    /**
     * Returns a copy of this object.
     *
     * @return the copy
     */
    @Override
    public BorderData copy() {
        return new NoBorderStyle();
    }

    /**
     * Creates the border. Actually returns the empty border.
     *
     * @return an empty border
     */
    @Override
    public Border createBorder() {
        return BorderFactory.createEmptyBorder(0, 0, 0, 0);
    }

    /**
     * Saves attributes of this object to the stream. Does nothing.
     *
     * @param out the stream
     */
    @Override
    public void writeSettings(ObjectOutput out) {
        // Nothing to write
    }

    /**
     * Reads attributes of this object from the stream. Does nothing.
     *
     * @param in the stream
     */
    @Override
    public void readSettings(ObjectInput in) {
        // Nothing to read
    }

    /**
     * Opens the configuration dialog for this object.
     *
     * @param parent the parent dialog
     */
    @Override
    public void configure(Dialog parent) {
        JOptionPane.showMessageDialog(parent, Messages.getString(decode("")));
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = 'F';break;case 1:k = '.';break;case 2:k = 'v';break;case 3:k = 'z';break;default:k = ')';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
