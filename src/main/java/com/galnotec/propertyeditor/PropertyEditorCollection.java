package com.galnotec.propertyeditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * A group of property editors built by one factory. As a listener of the
 * factory's model it shows each reported change in the editor of that
 * property.
 */
public class PropertyEditorCollection implements PropertyChangeListener {

    private final PropertyEditorCollectionFactory factory;
    private final Vector editors = new Vector();

    public PropertyEditorCollection(PropertyEditorCollectionFactory factory) {
        this.factory = factory;
    }

    public void addPropertyEditor(WfPropertyEditor editor) {
        editors.addElement(editor);
    }

    Vector getPropertyEditors() {
        return editors;
    }

    public void propertyChange(PropertyChangeEvent event) {
        for (int i = 0; i < editors.size(); i++) {
            WfPropertyEditor editor = (WfPropertyEditor) editors.elementAt(i);
            if (editor.getPropertyName() != null && editor.getPropertyName().equals(event.getPropertyName()))
                editor.setValue(event.getNewValue());
        }
    }

    /**
     * Detaches the collection from the model of its factory.
     */
    public void destroy() {
        if (factory != null)
            factory.destroyPropertyEditorCollection(this);
    }
}
