package com.galnotec.propertyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotec.gui.misc.NumberTextField;
import com.galnotec.project.TargetArea;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import wobs.painter.PainterProperties;
import wobs.url.URLProperties;

/**
 * The editors a wob's properties build for themselves, changed as the user
 * changes their controls (Enter in a field, a click on a check box).
 * The setters the properties' listeners call go on to the project's undo
 * manager, which cannot be built here (WfUndoManager reads
 * System.getProperty with a hidden empty key): the tests record the setter
 * calls, and the collection refresh starts at the properties'
 * firePropertyChange, the setters' last step. The properties have no stage
 * area here.
 */
public class PropertyEditorTest {

    private final List set = new ArrayList();
    private PainterProperties painter;
    private PropertyEditorCollection painterEditors;

    @Before
    public void setUp() {
        painter = new PainterProperties() {
            public void setPenSize(double penSize) {
                set.add(Double.valueOf(penSize));
            }

            public void setUndoEnabled(boolean undoEnabled) {
                set.add(Boolean.valueOf(undoEnabled));
            }

            public TargetArea getTargetArea() {
                return null;
            }
        };
        // pen size (number 1..1000), pen colour, undo enabled (boolean)
        painterEditors = painter.createPropertyEditorCollection();
    }

    private static JComponent control(PropertyEditorCollection collection, int index) {
        return ((WfPropertyEditor) collection.getPropertyEditors().elementAt(index)).getEditorComponent();
    }

    private NumberTextField penSizeField() {
        return (NumberTextField) control(painterEditors, 0);
    }

    @Test
    public void enteredNumberSetsPenSize() {
        penSizeField().setText("12");
        penSizeField().postActionEvent();
        assertEquals(Double.valueOf(12), set.get(0));
    }

    @Test
    public void numberBelowMinimumIsNotHandedOn() {
        penSizeField().setText("0");
        penSizeField().postActionEvent();
        assertTrue(set.isEmpty());
        assertEquals(2.0, penSizeField().getDouble(), 0);
    }

    @Test
    public void clickedCheckBoxSetsUndoEnabled() {
        ((JCheckBox) control(painterEditors, 2)).doClick();
        assertEquals(Boolean.FALSE, set.get(0));
    }

    @Test
    public void collectionShowsChangedPenSize() {
        painter.firePropertyChange("", null, Double.valueOf(7));
        assertEquals(7.0, penSizeField().getDouble(), 0);
        assertTrue(set.isEmpty());
    }

    @Test
    public void enteredTextSetsUrl() {
        URLProperties url = new URLProperties() {
            public void setUrl(String url) {
                set.add(url);
            }
        };
        JTextField field = (JTextField) control(url.createPropertyEditorCollection(), 0);
        field.setText("http://example.org/");
        field.postActionEvent();
        assertEquals("http://example.org/", set.get(0));
    }
}
