package com.galnotec.profiler;

import java.io.InputStream;

/**
 * Copies the profiled player's standard output to the console, so that the
 * process is not blocked on a full output pipe.
 */
final class ProcessOutputReader implements Runnable {
	final ProfilerDialog dialog;

	ProcessOutputReader(ProfilerDialog arg0) {
		dialog = arg0;
	}

	public void run() {
		InputStream is = dialog.process.getInputStream();
		int ch = -1;
		try {
			while( ( ch = is.read() ) != -1 ) System.out.print( ( char )ch );
			is.close();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
