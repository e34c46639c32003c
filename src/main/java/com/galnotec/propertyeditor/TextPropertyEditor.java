package com.galnotec.propertyeditor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits a text of several lines in a text area of the given number of rows;
 * the text is handed on when the user leaves the area.
 */
public class TextPropertyEditor extends WfPropertyEditor {

    private final JTextArea textArea;
    private final JScrollPane scrollPane;

    public TextPropertyEditor(String propertyName, String label, String text, int rows) {
        super(propertyName, label, text, String.class);
        textArea = new JTextArea(rows, 10);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane = new JScrollPane(textArea);
        showValue();
        textArea.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                valueEdited(textArea.getText());
            }
        });
    }

    JComponent getEditorComponent() {
        return scrollPane;
    }

    void showValue() {
        textArea.setText((String) value);
    }
}
