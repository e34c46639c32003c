/*
 * Lays out a container without moving any child. Each visible child keeps its location and only
 * grows when it is smaller than its preferred size. The container's preferred and minimum size
 * come from the union of all children's current bounds. The add and remove hooks keep no state,
 * because the layout reads the children straight from the parent each time.
 */
package com.galnotec.gui.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * layout manager that keeps each component at its location and only enlarges
 * it to its preferred size; the preferred size of the container is the union
 * of the component bounds
 */
public class ComponentUnionLayout implements Serializable, LayoutManager {
    
    public void addLayoutComponent(String name, Component comp) {}

    public void removeLayoutComponent(Component comp) {}

    public Dimension preferredLayoutSize(Container parent) {
        // Starting from a 0x0 rectangle at the origin keeps (0,0) in the union: one child at
        // (10,20) sized 30x40 gives a union from 0,0 to 40,60 and a preferred size of 40x60.
        Rectangle unionRect = new Rectangle(0, 0);
        int count = parent.getComponentCount();

        for (int i = 0; i < count; i++) {
            Component comp = parent.getComponent(i);
            // Uses the current size rather than the preferred size, and counts invisible children
            // too, unlike layoutContainer.
            Dimension size = comp.getSize();
            Point loc = comp.getLocation();
            Rectangle compRect = new Rectangle(loc.x, loc.y, size.width, size.height);
            unionRect = unionRect.union(compRect);
        }

        Dimension result = new Dimension(unionRect.width, unionRect.height);
        return result;
    }

    public Dimension minimumLayoutSize(Container parent) {
        // The minimum is the same union, so a parent layout is offered no smaller size.
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        int count = parent.getComponentCount();

        for (int i = 0; i < count; i++) {
            Component comp = parent.getComponent(i);
            if (comp.isVisible()) {
                Dimension size = comp.getSize();
                Dimension pref = comp.getPreferredSize();
                Point loc = comp.getLocation();
                // Takes the full preferred size when either dimension is short: size 50x10 with
                // preferred 40x20 becomes 40x20, so the width can shrink in that case.
                if (size.width < pref.width || size.height < pref.height) {
                    size = pref;
                }
                comp.setBounds(loc.x, loc.y, size.width, size.height);
            }
        }
    }
}
