package com.galnotec.gui.textimage;

import com.galnotec.gui.WF;

import java.awt.Color;
import java.awt.Dialog;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * A simple border: single line.
 */
public class LineBorderStyle extends BorderData {
    int thickness = 1;
    Color lineColor = Color.BLACK;

    /**
     * Returns a copy of this object.
     *
     * @return the copy
     */
    @Override
    public BorderData copy() {
        LineBorderStyle copy = new LineBorderStyle();
        copy.thickness = thickness;
        copy.lineColor = new Color(lineColor.getRGB());
        return copy;
    }

    /**
     * Sets the desired line parameters.
     *
     * @param color new color
     * @param thick new thickness
     */
    public void setLine(Color color, int thick) {
        lineColor = color;
        thickness = thick;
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
     * @return a line border with the settings of this object
     */
    @Override
    public Border createBorder() {
        return BorderFactory.createLineBorder(lineColor, thickness);
    }

    /**
     * Saves attributes of this object to the stream.
     *
     * @param out the stream
     */
    @Override
    public void writeSettings(ObjectOutput out) {
        try {
            out.writeInt(thickness);
            out.writeInt(lineColor.getRGB());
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
            thickness = in.readInt();
            lineColor = new Color(in.readInt());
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
        WF.showCenteredWindow(new LineBorderDialog(this, parent));
    }
    private static String decode(String encoded) { char[] result = encoded.toCharArray();int k; for (int i = 0, length = result.length; i < length; i++) { switch (i % '\005') {case 0:k = '\\';break;case 1:k = '\\';break;case 2:k = 'U';break;case 3:k = 'W';break;default:k = '7';} result[i] = (char) (result[i] ^ k); } return new String(result); }
}
