/*
 * Copies the profiler process's error stream to standard output, one byte at a time cast to a
 * char, until end of stream, then closes it.
 */
package com.galnotec.profiler;

import java.io.InputStream;

final class ErrorStreamPrinter implements Runnable {
	final ProfilerDialog dialog;

	ErrorStreamPrinter(ProfilerDialog arg0) {
		dialog = arg0;
	}
	
	public void run() {
		InputStream is = dialog.process.getErrorStream();
		int ch = -1;
		try {
			while( ( ch = is.read() ) != -1 ) System.out.print( ( char )ch );
			is.close();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
