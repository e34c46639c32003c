/*
 * Edits a colour property with a colour button, reporting each new colour through the base
 * editor's valueEdited.
 */
package com.galnotec.propertyeditor;

import com.galnotec.gui.misc.ColorButton;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Edits a colour with a colour button; hands on the Color the user chose.
 */
public class ColorPropertyEditor extends WfPropertyEditor {

    private final ColorButton colorButton;

    public ColorPropertyEditor(String propertyName, String label, Color color) {
        super(propertyName, label, color, Color.class);
        // Every setColor call reaches valueEdited, including the one from showValue; the base
        // editor drops it there because its showing flag is set, or because the colour is
        // unchanged.
        colorButton = new ColorButton(color) {
            public void setColor(Color c) {
                super.setColor(c);
                valueEdited(c);
            }
        };
    }

    JComponent getEditorComponent() {
        return colorButton;
    }

    void showValue() {
        colorButton.setColor((Color) value);
    }
}
