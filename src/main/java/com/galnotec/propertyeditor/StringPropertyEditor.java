package com.galnotec.propertyeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Edits a one-line text in a text field, or, where the caller gives options,
 * in an editable combo box that offers them. The text is handed on when the
 * user presses Enter, picks an option or leaves the field.
 */
public class StringPropertyEditor extends WfPropertyEditor implements ActionListener {

    private JTextField textField;
    private JComboBox comboBox;

    public StringPropertyEditor(String propertyName, String label, String text) {
        super(propertyName, label, text, String.class);
        textField = new JTextField(10);
        showValue();
        textField.addActionListener(this);
        textField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                actionPerformed(null);
            }
        });
    }

    public StringPropertyEditor(String propertyName, String label, String text, String[] options) {
        super(propertyName, label, text, String.class);
        comboBox = new JComboBox(options);
        comboBox.setEditable(true);
        showValue();
        comboBox.addActionListener(this);
    }

    JComponent getEditorComponent() {
        return textField != null ? (JComponent) textField : comboBox;
    }

    void showValue() {
        if (textField != null)
            textField.setText((String) value);
        else
            comboBox.setSelectedItem(value);
    }

    public void actionPerformed(ActionEvent e) {
        if (textField != null)
            valueEdited(textField.getText());
        else if (comboBox.getSelectedItem() != null)
            valueEdited(comboBox.getSelectedItem().toString());
    }
}
