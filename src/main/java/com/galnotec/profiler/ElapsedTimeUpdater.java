/*
 * Runs on the Swing event thread and writes the whole seconds since the task's start time as
 * hh:mm:ss into the dialog's elapsed label.
 */
package com.galnotec.profiler;

final class ElapsedTimeUpdater implements Runnable {
	final ElapsedTimeTask task;

	ElapsedTimeUpdater(ElapsedTimeTask arg0) {
		task = arg0;
	}

	public void run() {
		int elapsed = ( int )( ( System.currentTimeMillis() - task.startTime ) / 1000 );
		// Example: 3725 s gives 1 hour, leaving 125 s, then 2 minutes and 5 seconds, shown as
		// 01:02:05; padding only adds one zero, so hours above 99 print with more digits.
		int hours = elapsed / 3600;
		elapsed -= hours * 60 * 60;
		int min = elapsed / 60;
		elapsed -= min * 60;
		int sec = elapsed;
		String hoursStr = String.valueOf( hours );
		if( hoursStr.length() == 1 ) hoursStr = "0" + hoursStr;
		String minStr = String.valueOf( min );
		if( minStr.length() == 1 ) minStr = "0" + minStr;
		String secStr = String.valueOf( sec );
		if( secStr.length() == 1 ) secStr = "0" + secStr;
		task.dialog.elapsedLabel.setText( hoursStr + ":" + minStr + ":" + secStr );
	}
}
