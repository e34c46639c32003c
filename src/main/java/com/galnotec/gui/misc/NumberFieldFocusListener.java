/*
 * Selects all text in the number field when it gains focus and clears the selection when focus is
 * lost.
 */
package com.galnotec.gui.misc;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

final class NumberFieldFocusListener extends FocusAdapter {
    final NumberTextField numberField;

    NumberFieldFocusListener(NumberTextField numberField) {
        super();
        this.numberField = numberField;
    }

    public void focusGained(FocusEvent e) {
        // invokeLater runs the select-all after the current focus event has been handled, not
        // while it is being processed.
        SwingUtilities.invokeLater(new SelectAllRunnable(this));
    }

    public void focusLost(FocusEvent e) {
        numberField.setSelectionStart(0);
        numberField.setSelectionEnd(0);
        numberField.repaint();
    }
}
