/*
 * Endless background task that flushes the log file and both LogOutput console streams every two
 * seconds, skipping any that are null. Exceptions are printed and the loop continues, so run()
 * never returns.
 */
package com.galnotec;

final class LogFlusher implements Runnable {
     @Override
    public void run() {
          do
          {
               try
               {
                    if (LogOutput.logfile != null)
                         LogOutput.logfile.flush();
                    if (LogOutput.consoleOutputStream != null)
                         LogOutput.consoleOutputStream.flush();
                    if (LogOutput.consoleOutputStream2 != null)
                         LogOutput.consoleOutputStream2.flush();
                    Thread.sleep(2000L);
               }
               catch (Exception ex)
               {
                    ex.printStackTrace();
               }
          } while (true);
     }

}
