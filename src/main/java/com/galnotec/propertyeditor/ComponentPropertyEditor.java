package com.galnotec.propertyeditor;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Shows a control that does its own work (e.g. a button that opens a dialog)
 * in the row of a label; stands for no property.
 */
public class ComponentPropertyEditor extends WfPropertyEditor {

    private final JButton component;

    public ComponentPropertyEditor(String label, JButton component) {
        super(null, label, null, JButton.class);
        this.component = component;
    }

    JComponent getEditorComponent() {
        return component;
    }

    void showValue() {
    }
}
