/*
 * Holds the state shared between the download thread, which writes status, total and progress, and
 * the dialog's poll timer, which reads them.
 */
package com.galnotec.liveupdate;

import java.util.Vector;

public class UpdateProgress {
    int total;
    int progress = 0;
    String status;
    Vector items;
    boolean cancelled = false;

    public UpdateProgress(final Vector items) {
        this.items = items;
        // Starting estimate of 1000 per item, e.g. 3 items give 3000, until the downloader sets a
        // real content length.
        this.total = 1000 * items.size();
    }

    void start() {
        this.progress = 0;
        new DownloadTask(this).start();
    }

    int getTotal() {
        return this.total;
    }

    int getProgress() {
        return this.progress;
    }

    void cancel() {
        this.cancelled = true;
        // Jumping progress to total makes isComplete true at once, so the poller closes the
        // dialog.
        this.progress = this.total;
    }

    boolean isComplete() {
        if (this.progress >= this.total) {
            return true;
        }
        return false;
    }

    String getStatus() {
        return this.status;
    }
}
