/*
 * Wraps an UpdateProgress for ThreadedTask: construct() creates an UpdateDownloader, whose
 * constructor performs every download for that progress object.
 */
package com.galnotec.liveupdate;

import com.galnotec.utils.ThreadedTask;

final class DownloadTask extends ThreadedTask {
    final UpdateProgress progress;

    DownloadTask(final UpdateProgress progress) {
        this.progress = progress;
    }

    @Override
    public Object construct() {
        return new UpdateDownloader(this.progress);
    }
}
