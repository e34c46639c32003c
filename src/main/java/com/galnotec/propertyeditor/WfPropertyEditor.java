package com.galnotec.propertyeditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Base of the property editors: one named property, shown with a label in a
 * Swing control. A value the user enters is handed to the listeners the
 * owner added; a value the model reports (through the collection) is only
 * shown.
 */
public abstract class WfPropertyEditor {

    private final String propertyName;
    private final String label;
    private final Class valueClass;
    protected Object value;
    private final Vector listeners = new Vector();
    private JLabel labelComponent;
    private boolean showing;

    protected WfPropertyEditor(String propertyName, String label, Object value, Class valueClass) {
        this.propertyName = propertyName;
        this.label = label;
        this.value = value;
        this.valueClass = valueClass;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addElement(listener);
    }

    String getPropertyName() {
        return propertyName;
    }

    JComponent getLabelComponent() {
        if (labelComponent == null)
            labelComponent = new JLabel(label);
        return labelComponent;
    }

    /**
     * @return the control that shows and edits the value
     */
    abstract JComponent getEditorComponent();

    /**
     * Shows <code>value</code> in the control.
     */
    abstract void showValue();

    /**
     * Takes a value reported by the model: shown, not handed on.
     */
    void setValue(Object newValue) {
        if (!valueClass.isInstance(newValue))
            return;
        value = newValue;
        showing = true;
        try {
            showValue();
        } finally {
            showing = false;
        }
    }

    /**
     * Hands a value the user entered to the listeners.
     */
    void valueEdited(Object newValue) {
        if (showing)
            return;
        Object oldValue = value;
        if (newValue == null ? oldValue == null : newValue.equals(oldValue))
            return;
        value = newValue;
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        Object[] l = listeners.toArray();
        for (int i = 0; i < l.length; i++)
            ((PropertyChangeListener) l[i]).propertyChange(event);
    }

    public void setEnabled(boolean enabled) {
        getLabelComponent().setEnabled(enabled);
        getEditorComponent().setEnabled(enabled);
    }
}
