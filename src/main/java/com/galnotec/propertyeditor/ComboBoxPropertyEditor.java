/*
 * Edits an integer choice with a combo box of fixed options, storing and reporting the selected
 * index rather than the option text.
 */
package com.galnotec.propertyeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Edits a choice among fixed options; hands on the Integer index of the
 * chosen option.
 */
public class ComboBoxPropertyEditor extends WfPropertyEditor implements ActionListener {

    private final JComboBox comboBox;

    public ComboBoxPropertyEditor(String propertyName, String label, String[] options, int selectedIndex) {
        super(propertyName, label, Integer.valueOf(selectedIndex), Integer.class);
        comboBox = new JComboBox(options);
        // JComboBox.setSelectedIndex throws for an index below -1 or at least options.length, so
        // the given index must lie in that range.
        showValue();
        // The listener is added after showValue, so the initial selection never reaches
        // valueEdited.
        comboBox.addActionListener(this);
    }

    JComponent getEditorComponent() {
        return comboBox;
    }

    void showValue() {
        comboBox.setSelectedIndex(((Integer) value).intValue());
    }

    public void actionPerformed(ActionEvent e) {
        // An empty selection yields -1, which is reported like any other index.
        valueEdited(Integer.valueOf(comboBox.getSelectedIndex()));
    }
}
