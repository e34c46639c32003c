/*
 * Selects all text in the listener's number field when run, which happens on the event thread
 * after a focus gain.
 */
package com.galnotec.gui.misc;

final class SelectAllRunnable implements Runnable {
    final NumberFieldFocusListener listener; 

    SelectAllRunnable(NumberFieldFocusListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.numberField.selectAll();
    }
}
