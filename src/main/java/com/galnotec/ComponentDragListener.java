/*
 * Mouse listener that triggers drops through its WobDragController and keeps the controller's drag
 * indicator near the pointer. A press starts a drop only while the controller's sourceMouse flag
 * is off, and a release does so only while it is on. Each drop runs on a new MousePressTask or
 * MouseReleaseTask thread, not on the event thread.
 */
package com.galnotec;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;







class ComponentDragListener extends MouseAdapter implements Serializable,
    MouseMotionListener
{
    final WobDragController owner;

    public ComponentDragListener (WobDragController argOwner) {
        super();
        owner = argOwner;
    }

    public void mousePressed (MouseEvent e) {
        if (!owner.sourceMouse) {
            int px = e.getX(), py = e.getY();
            (new MousePressTask(this,px,py)).start();
        }
    }
    public void mouseReleased (MouseEvent e) {
        if (owner.sourceMouse) {
            (new MouseReleaseTask(this,e)).start();
        }
    }

    public void mouseClicked (MouseEvent e)
    {
    }

    public void mouseMoved (MouseEvent e) {
        // The indicator sits 16 pixels left of and 4 pixels above the pointer, so a move at (100,
        // 50) places it at (84, 46); move coordinates are used without conversion.
        owner.dragIndicator.setLocation(e.getX()-16, e.getY()-4);
    }


    public void mouseDragged (MouseEvent e) {
        // Drag coordinates are relative to the component that was pressed, so they are first
        // converted into mouseTrap coordinates and then get the same 16 and 4 pixel offset.
        Point dragPoint = SwingUtilities.convertPoint((JComponent)e.getSource(), e.getPoint(), owner.mouseTrap);
        owner.dragIndicator.setLocation(dragPoint.x-16, dragPoint.y-4);
    }

}
