/*
 * Background loop that, once a second, has the Swing event thread refresh the profiler dialog's
 * elapsed-time label, stopping once the dialog's process field is null.
 */
package com.galnotec.profiler;

import javax.swing.SwingUtilities;

final class ElapsedTimeTask implements Runnable {
	final long startTime;
	final ProfilerDialog dialog;
	ElapsedTimeTask(ProfilerDialog arg0,long arg1) {
		dialog = arg0;
		startTime = arg1;
	}

	public void run() {
		try {
			while( dialog.process != null ) {
				// invokeAndWait blocks until the label update has run, so updates never pile up on
				// the event queue.
				SwingUtilities.invokeAndWait( new ElapsedTimeUpdater( this ) );
				Thread.sleep( 1000 );
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
