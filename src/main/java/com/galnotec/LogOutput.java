/*
 * Copies everything written to System.out and System.err into a log file and into up to two extra
 * console streams. start deletes log files older than seven days, opens a new file named from the
 * current date and time, and writes a header. Only after that does it replace System.out and
 * System.err with LogOutput wrappers. stop writes a footer and closes the file. Each write goes to
 * the log until the shared byte cap is passed, then to each non-null console stream, and finally
 * to the wrapped original stream.
 */
package com.galnotec;

import com.galnotec.utils.WFConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogOutput extends PrintStream {
  /**
   * Null until start runs; both write methods skip the log while it is null.
   */
  public static PrintStream logfile;
  static OutputStream consoleOutputStream;
  static OutputStream consoleOutputStream2;

  /**
   * One static counter serves both wrappers, so stdout and stderr together count toward a single
   * cap.
   */
  private static int bytesWritten = 0;
  /**
   * Once the counter is past 1,048,576 bytes, output stops reaching the log file but still goes to
   * the console streams and the wrapped stream.
   */
  private static final int MAX_LOG_BYTES = 1024 * 1024;

  static {
    // Started when the class is loaded, before start is called.
    LogFlusher thread = new LogFlusher();
    new Thread(thread).start();
  }

  LogOutput (PrintStream base) {
    super(base);
  }
  
  public static OutputStream getConsoleOutputStream()
  {
	  return consoleOutputStream;
  }

  public static OutputStream getConsoleOutputStream2()
  {
	  return consoleOutputStream2;
  }
  public static void setConsoleOutputStream (OutputStream out) {
	  consoleOutputStream = out;
  }
  
  public static void setConsoleOutputStream2 (OutputStream out) {
	  consoleOutputStream2 = out;
  }
  
  public static void start() throws IOException {
    File[] files = WFConstants.LOGFILES_FOLDER.listFiles();
    for (int i=0; i<files.length; i++) {
      // Seven days is 604,800,000 milliseconds; the long literal makes the whole product long
      // arithmetic.
      if (files[i].lastModified() < System.currentTimeMillis() - (7l*24*3600*1000)) {
        // Any exception from deleting is printed and the loop goes on to the next file.
        try {files[i].delete();}catch(Exception x){x.printStackTrace();}
      }
    }

    Calendar cal = Calendar.getInstance();
    int mon = cal.get(Calendar.MONTH) + 1;
    String monthString = mon + "";
    if (mon < 10) monthString = "" + monthString;
    int day = cal.get(Calendar.DATE);
    String dayString = day + "";
    if (day < 10) dayString = "" + dayString;

    // The name joins year, month, day, hour, minute and second with no separators and ends with
    // the result of decrypt.
    String date  = (cal.get(Calendar.YEAR)) + "" + monthString + "" +
                   dayString + "" + cal.get(Calendar.HOUR_OF_DAY) + "" +
                   cal.get(Calendar.MINUTE) + "" +
                   cal.get(Calendar.SECOND) + decrypt ("");

    File f = new File (WFConstants.LOGFILES_FOLDER, date);
    // An existing file with the same name is removed so the new log starts empty.
    if (f.exists())
      f.delete();
    // Output is buffered, so it reaches disk on flush or close.
    logfile = new PrintStream (new BufferedOutputStream (new FileOutputStream (f)));

    logfile.println (decrypt ("") +
      DateFormat.getDateTimeInstance (DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH).format (new Date()));
    logfile.println ("");
    // The streams are redirected last, so anything printed during cleanup goes only to the
    // original streams, and each wrapper keeps the original stream as its base.
    System.setOut (new LogOutput (System.out));
    System.setErr (new LogOutput (System.err));
  }

  public static void stop() {
    // If start never ran, the resulting exception is caught here and printed.
    try {
      logfile.println (decrypt ("") +
        DateFormat.getDateTimeInstance (DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH).format (new Date()));
      logfile.close();
    } catch (Exception x) {x.printStackTrace();}
  }

  @Override
  public void write (int ch) {
    // An exception from any copy sets the error flag, but super.write still runs, so the original
    // stream always gets the character.
    try {
      if (logfile != null && bytesWritten <= MAX_LOG_BYTES) {
        logfile.write(ch);
        bytesWritten++;
      }
      if (consoleOutputStream != null) {
        consoleOutputStream.write(ch);
      }
      if (consoleOutputStream2 != null) {
            	  consoleOutputStream2.write(ch);
      }        
    } catch (Exception x) {x.printStackTrace(); setError();}
    super.write (ch);
  }

  @Override
  public void write (byte[] buf, int start, int end) {
    try {
      if (logfile != null && bytesWritten <= MAX_LOG_BYTES) {
        logfile.write (buf, start, end);
        bytesWritten += end;
      }
      if (consoleOutputStream != null)
        consoleOutputStream.write (buf, start, end);
      if (consoleOutputStream2 != null) {
            	  consoleOutputStream2.write (buf, start, end);
      }        
    } catch (Exception x) {x.printStackTrace(); setError();}
    super.write (buf, start, end);
  }

  // Decodes an obfuscated string literal with a repeating 5-key XOR.
  private static String decrypt (String s) {
    char[] buf = s.toCharArray();
    for (int i = 0, n = buf.length; i < n; i++) {
      char c = buf[i];
      int k;
      switch (i%5) {
      case 0: k = 71; break;
      case 1: k = 58; break;
      case 2: k = 18; break;
      case 3: k = 30; break;
      default: k = 78;
      }
      buf[i] = (char)(c ^ k);
    }
    return new String (buf);
  }
}
