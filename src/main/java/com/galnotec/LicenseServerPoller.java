/*
 * Background loop that asks the license server again about once a second until the client's
 * stopped flag is set. Whenever a request returns an empty serial, it keeps rediscovering the
 * server and requesting again every second until a serial arrives, then resumes normal polling.
 */
package com.galnotec;

final class LicenseServerPoller implements Runnable {
     LicenseServerPoller(LicenseServerClient accessor) {
          this.accessor = accessor;
     }
     @Override
    public void run() {
          while (!accessor.stopped)
               try {
                    Thread.sleep(1000L);
                    String[] serial = accessor.requestLicense(3000);
                    String s = serial[0];
                    // The inner loop ends only when a non-empty serial arrives; the stopped flag
                    // is not checked inside it.
                    for (; s.equals(""); Thread.sleep(1000L)) {
                         // A new request is made only when discovery reports a positive status.
                         if (accessor.discover(3000) > 0)
                              s = accessor.requestLicense(3000)[0];
                    }
               }
               catch (Exception ex)
               {
                    ex.printStackTrace();
               }
          // Logged once, when the outer loop ends after stop().
          accessor.log(decode("")); //$NON-NLS-1$
     }

     // restores a string that is stored XOR-scrambled
     private static String decode(String s) {
          char[] chars = s.toCharArray();
          for (int pos = 0; pos < chars.length; pos++) {
               int key;
               switch (pos % 5) {
                    case 0: key = 124; break;
                    case 1: key = 83; break;
                    case 2: key = 37; break;
                    case 3: key = 83; break;
                    default: key = 52; break;
               }
               chars[pos] = (char) (chars[pos] ^ key);
          }
          return new String(chars);
     }

     final LicenseServerClient accessor;
}
