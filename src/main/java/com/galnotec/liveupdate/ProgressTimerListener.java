/*
 * Runs on each tick of the dialog's poll timer. It copies the downloader's progress, total and
 * status onto the progress bar and label, and closes the dialog once the downloader reports
 * completion.
 */
package com.galnotec.liveupdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressTimerListener implements ActionListener {
    final DownloadProgressDialog dialog;

    ProgressTimerListener(final DownloadProgressDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(final ActionEvent e) {
        this.dialog.progressBar.setValue(this.dialog.downloader.getProgress());
        this.dialog.progressBar.setMaximum(this.dialog.downloader.getTotal());
        this.dialog.statusLabel.setText(this.dialog.downloader.getStatus());
        if (this.dialog.downloader.isComplete()) {
            // The timer is stopped before dispose so no later tick updates a dialog that is
            // already gone.
            this.dialog.pollTimer.stop();
            this.dialog.dispose();
        }
    }
}
