/*
 * Scrolls the watcher's scroll pane to its bottom; it is meant to be queued on the event thread by
 * ScrollToBottomWatcher.
 */
package com.galnotec.gui;

final class ScrollToBottomTask implements Runnable
{
	final ScrollToBottomWatcher watcher;

	ScrollToBottomTask(ScrollToBottomWatcher watcher)
	{
		this.watcher = watcher;
	}
	public void run()
	{
		// Setting the maximum works because the scroll bar's model limits the value to maximum
		// minus extent, which is the bottom.
		watcher.scrollPane.getVerticalScrollBar().setValue(watcher.scrollPane.
														   getVerticalScrollBar().getMaximum());
	}
}
