/*
 * Runnable that calls explore() on the panel's current wob when run.
 */
package com.galnotec;

final class ExploreTask implements Runnable {
	ExploreTask(BreakpointPanel accessor) {
		this.accessor = accessor;
	}
	@Override
public void run() {
		accessor.currentWob.explore();
	}

	final BreakpointPanel accessor;
}
