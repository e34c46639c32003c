/*
 * Runnable that scrolls the panel's scroll pane to the bottom by setting its vertical scroll bar
 * to the maximum.
 */
package com.galnotec;

final class ScrollToEndTask implements Runnable {
	ScrollToEndTask(BreakpointPanel accessor) {
		this.accessor = accessor;
	}
	@Override
public void run() {
		accessor.scrollPane.getVerticalScrollBar().setValue(accessor.scrollPane.getVerticalScrollBar().getMaximum());
	}

	final BreakpointPanel accessor;
}
