/*
 * Puts the given label into the dialog's content pane with a FlowLayout and a 20-pixel empty
 * border on each side, then shows the dialog centered through WF. As a Runnable it can be handed
 * to the event thread.
 */
package com.galnotec.liveupdate;

import com.galnotec.gui.WF;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

final class ShowLabelDialogTask implements Runnable {
    final JDialog dialog;
    final JLabel label;
    final UpdateCheckTask owner;

    ShowLabelDialogTask(final UpdateCheckTask owner, final JDialog dialog, final JLabel label) {
        this.owner = owner;
        this.dialog = dialog;
        this.label = label;
    }

    public void run() {
        // The layout is set before the label is added, so the label is placed by the FlowLayout.
        this.dialog.getContentPane().setLayout(new FlowLayout());
        this.label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        this.dialog.getContentPane().add(this.label);
        WF.showCenteredWindow(this.dialog);
    }
}
