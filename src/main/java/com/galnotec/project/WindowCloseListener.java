/*
 * Closing the window counts as confirming the preferences dialog: confirmed is set to true first,
 * and then the dialog is disposed.
 */
package com.galnotec.project;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {

    final PreferencesDialog dialog;

    WindowCloseListener(PreferencesDialog dialog){
        super();
        this.dialog=dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.confirmed = true;
        dialog.dispose();
    }
}
