/*
 * Thread that maps a release event's point from its source component to the mouseTrap and then to
 * the active icon pane before calling drop.
 */
package com.galnotec;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

final class MouseReleaseTask extends Thread {
    final MouseEvent e;
    final ComponentDragListener listener;

    MouseReleaseTask (ComponentDragListener listener, MouseEvent e) {
        super();
        this.listener = listener;
        this.e = e;
    }

    public void run() {
        Point p = e.getPoint();
        p = SwingUtilities.convertPoint ((JComponent)e.getSource(), p, listener.owner.mouseTrap);
        // The second conversion gives drop the pane-relative coordinates that MousePressTask also
        // passes.
        p = SwingUtilities.convertPoint (listener.owner.mouseTrap, p, listener.owner.getActiveIconPane());
        listener.owner.drop (p.x, p.y);
    }
}
