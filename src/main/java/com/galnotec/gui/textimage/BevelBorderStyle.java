package com.galnotec.gui.textimage;

import com.galnotec.gui.WF;

import java.awt.Color;
import java.awt.Dialog;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Implementation of the bevel border options.
 */
public class BevelBorderStyle extends BorderData {
    int bevelType = BevelBorder.RAISED;
    Color highlight = Color.WHITE;
    Color shadow = Color.GRAY;

    /**
     * Returns a copy of this object.
     *
     * @return the copy
     */
    @Override
    public BorderData copy() {
        BevelBorderStyle copy = new BevelBorderStyle();
        copy.bevelType = bevelType;
        copy.highlight = new Color(highlight.getRGB());
        copy.shadow = new Color(shadow.getRGB());
        return copy;
    }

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
     * Creates a border based on the settings.
     *
     * @return a bevel border with the settings of this object
     */
    @Override
    public Border createBorder() {
        return BorderFactory.createBevelBorder(bevelType, highlight, shadow);
    }

    /**
     * Saves attributes of this object to the stream.
     *
     * @param out the stream
     */
    @Override
    public void writeSettings(ObjectOutput out) {
        try {
            out.writeInt(bevelType);
            out.writeInt(highlight.getRGB());
            out.writeInt(shadow.getRGB());
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads attributes of this object from the stream.
     *
     * @param in the stream
     */
    @Override
    public void readSettings(ObjectInput in) {
        try {
            bevelType = in.readInt();
            highlight = new Color(in.readInt());
            shadow = new Color(in.readInt());
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the configuration dialog for this object.
     *
     * @param parent the parent dialog
     */
    @Override
    public void configure(Dialog parent) {
        WF.showCenteredWindow(new BevelBorderDialog(this, parent));
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = 'Y';break;case 1:k = '\004';break;case 2:k = 'c';break;case 3:k = '~';break;default:k = 'u';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
