/*
 * Blocks a background thread until the dialog's process exits, then, unless the dialog reports
 * itself canceled, runs the completion task on the Swing event thread and waits for it.
 */
package com.galnotec.profiler;

import javax.swing.SwingUtilities;

final class ProcessWaitTask implements Runnable {
	final Runnable onFinished;
	final ProfilerDialog dialog;
	ProcessWaitTask(ProfilerDialog arg0,Runnable arg1) {
		dialog = arg0;
		onFinished = arg1;
	}

	public void run() {
		try {
			dialog.process.waitFor();
			if(!dialog.isCanceled()) SwingUtilities.invokeAndWait( onFinished );			
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
