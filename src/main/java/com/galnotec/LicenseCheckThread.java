/*
 * Thread that reruns the license check with isRetry true, reaching the manager through its owner's
 * accessor.
 */
package com.galnotec;

final class LicenseCheckThread extends Thread {
    final LicenseDialogCloseListener owner;

    LicenseCheckThread (LicenseDialogCloseListener owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        owner.accessor.manager.checkLicenseAndStartWF (true);
    }
}
