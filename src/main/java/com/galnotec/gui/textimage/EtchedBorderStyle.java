package com.galnotec.gui.textimage;

import com.galnotec.gui.WF;

import java.awt.Color;
import java.awt.Dialog;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Etched border styles.
 */
public class EtchedBorderStyle extends BorderData {
    int etchType = EtchedBorder.LOWERED;
    Color highlight = Color.WHITE;
    Color shadow = Color.GRAY;

    /**
     * Returns a copy of this object.
     *
     * @return the copy
     */
    @Override
    public BorderData copy() {
        EtchedBorderStyle copy = new EtchedBorderStyle();
        copy.etchType = etchType;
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
     * @return a etch border with the settings of this object
     */
    @Override
    public Border createBorder() {
        return BorderFactory.createEtchedBorder(etchType, highlight, shadow);
    }

    /**
     * Saves attributes of this object to the stream.
     *
     * @param out the stream
     */
    @Override
    public void writeSettings(ObjectOutput out) {
        try {
            out.writeInt(etchType);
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
            etchType = in.readInt();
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
        WF.showCenteredWindow(new EtchedBorderDialog(this, parent));
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = ')';break;case 1:k = 'T';break;case 2:k = '@';break;case 3:k = '\030';break;default:k = '&';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
