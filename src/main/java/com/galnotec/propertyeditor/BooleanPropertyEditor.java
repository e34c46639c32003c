/*
 * Edits a boolean property with a check box whose selected state mirrors the stored Boolean, and
 * reports each click to the shared base editor.
 */
package com.galnotec.propertyeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Edits a boolean property with a check box; hands on a Boolean.
 */
public class BooleanPropertyEditor extends WfPropertyEditor implements ActionListener {

    private final JCheckBox checkBox = new JCheckBox();

    public BooleanPropertyEditor(String propertyName, String label, boolean value) {
        super(propertyName, label, Boolean.valueOf(value), Boolean.class);
        checkBox.setOpaque(false);
        // Puts the initial value into the box before any listener is attached.
        showValue();
        checkBox.addActionListener(this);
    }

    JComponent getEditorComponent() {
        return checkBox;
    }

    void showValue() {
        checkBox.setSelected(((Boolean) value).booleanValue());
    }

    public void actionPerformed(ActionEvent e) {
        // valueEdited drops the event when the state equals the stored value or arrives while
        // setValue is showing a model value.
        valueEdited(Boolean.valueOf(checkBox.isSelected()));
    }
}
