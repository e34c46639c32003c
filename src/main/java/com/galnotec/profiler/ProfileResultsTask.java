/*
 * Completion step run on the event thread: processes the result file, then closes the dialog.
 */
package com.galnotec.profiler;

final class ProfileResultsTask implements Runnable {
	final ProfilerDialog dialog;
	ProfileResultsTask(ProfilerDialog arg0) {
		dialog = arg0;
	}

	public void run() {
		dialog.processResults();
		dialog.closeDialog();
	}
}
