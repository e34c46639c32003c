/*
 * Thread that treats the stored press point as mouseTrap coordinates, converts it into the active
 * icon pane's coordinates, and calls the controller's drop there.
 */
package com.galnotec;

import java.awt.Point;

import javax.swing.SwingUtilities;

final class MousePressTask extends Thread {
    final int x, y;
    final ComponentDragListener listener;

    MousePressTask (ComponentDragListener listener, int x, int y) {
        super();
        this.listener = listener;
        this.x = x; this.y = y;
    }

    public void run() {
        Point p = new Point (x,y);
        p = SwingUtilities.convertPoint (listener.owner.mouseTrap, p, listener.owner.getActiveIconPane());
        listener.owner.drop (p.x, p.y);
    }
}
