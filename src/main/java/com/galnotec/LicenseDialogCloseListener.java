/*
 * Hides the license dialog when its action fires and starts a LicenseCheckThread, handing it this
 * listener, so the check continues off the event thread.
 */
package com.galnotec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseDialogCloseListener implements ActionListener {
     LicenseDialogCloseListener(LicenseDialog accessor) {
          this.accessor = accessor;
     }
     @Override
    public void actionPerformed(ActionEvent e) {
          accessor.setVisible(false);
          LicenseCheckThread t = new LicenseCheckThread(this);
          t.start();
     }

     final LicenseDialog accessor;
}
