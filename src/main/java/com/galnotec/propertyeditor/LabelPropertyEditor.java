package com.galnotec.propertyeditor;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows a text property that the user cannot edit (e.g. a size or a version).
 */
public class LabelPropertyEditor extends WfPropertyEditor {

    private final JLabel textLabel = new JLabel();

    public LabelPropertyEditor(String propertyName, String label, String text) {
        super(propertyName, label, text, String.class);
        showValue();
    }

    JComponent getEditorComponent() {
        return textLabel;
    }

    void showValue() {
        textLabel.setText((String) value);
    }
}
