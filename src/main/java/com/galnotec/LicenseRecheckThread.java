/*
 * Thread that reruns the dialog's manager's license check with isRetry true on its own thread.
 */
package com.galnotec;

final class LicenseRecheckThread extends Thread {
    final LicenseDialog owner;

    LicenseRecheckThread (LicenseDialog owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        owner.manager.checkLicenseAndStartWF (true);
    }
}
