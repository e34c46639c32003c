/*
 * Reacts to a window close request by calling saveAndClose on the stored WelcomeDialog, so closing
 * the window goes through the dialog's save step.
 */
package com.galnotec.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
    final WFUtils utils;
    final WelcomeDialog target;

    WindowCloseListener(WelcomeDialog target, WFUtils utils) {
        this.target = target;
        this.utils = utils;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        target.saveAndClose();
    }
}
