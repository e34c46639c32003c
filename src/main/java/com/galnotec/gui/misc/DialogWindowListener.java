/*
 * Treats a window close request on the dialog as a cancel, running the same handler as the Cancel
 * button.
 */
package com.galnotec.gui.misc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {
    final GalnoTecDialog dialog;

    DialogWindowListener(GalnoTecDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.cancelSelected();
    }
}
