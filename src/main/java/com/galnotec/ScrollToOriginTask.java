/*
 * Runnable that scrolls its scroll pane's viewport back to the top-left corner by setting the view
 * position to (0, 0); Swing expects such calls on the event thread.
 */
package com.galnotec;

import java.awt.Point;

import javax.swing.JScrollPane;

final class ScrollToOriginTask implements Runnable {

    final WobHandler handler;
    final JScrollPane scrollPane;
    final WobNotificationDialog owner;

    ScrollToOriginTask (WobNotificationDialog owner, WobHandler handler, JScrollPane scrollPane) {
        this.owner = owner;
        this.handler = handler;
        this.scrollPane = scrollPane;
    }

    public void run() {
        scrollPane.getViewport().setViewPosition (new Point (0,0));
    }
}
