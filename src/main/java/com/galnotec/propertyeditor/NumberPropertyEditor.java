package com.galnotec.propertyeditor;

import com.galnotec.gui.misc.NumberTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

/**
 * Edits an Integer or a Double in a number field within the bounds its caller
 * sets. A number the user enters is handed on (as Integer or Double, like
 * the value given) when he presses Enter or leaves the field; text that is
 * no number within the bounds is not handed on, the field shows the last
 * value again.
 */
public class NumberPropertyEditor extends WfPropertyEditor implements ActionListener {

    private final NumberTextField numberField;

    public NumberPropertyEditor(String propertyName, String label, Integer value) {
        super(propertyName, label, value, Integer.class);
        numberField = new NumberTextField(value, 6);
        init();
    }

    public NumberPropertyEditor(String propertyName, String label, Double value) {
        super(propertyName, label, value, Double.class);
        numberField = new NumberTextField(value, 6);
        init();
    }

    private void init() {
        numberField.addActionListener(this);
        numberField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                actionPerformed(null);
            }
        });
    }

    public void setMin(Integer min) {
        numberField.setMin(min.intValue());
    }

    public void setMax(Integer max) {
        numberField.setMax(max.intValue());
    }

    public void setMin(Double min) {
        numberField.setMin(min.doubleValue());
    }

    public void setMax(Double max) {
        numberField.setMax(max.doubleValue());
    }

    JComponent getEditorComponent() {
        return numberField;
    }

    void showValue() {
        if (value instanceof Integer)
            numberField.setValue(((Integer) value).intValue());
        else
            numberField.setValue(((Double) value).doubleValue());
    }

    public void actionPerformed(ActionEvent e) {
        if (!numberField.check(false)) {
            showValue();
            return;
        }
        if (value instanceof Integer)
            valueEdited(Integer.valueOf(numberField.getInteger()));
        else
            valueEdited(Double.valueOf(numberField.getDouble()));
    }
}
