/*
 * Component that paints its action's large icon at natural size at its top-left corner, keeping a
 * reference to the WobDragController it was created for; a null large icon would throw when
 * painting.
 */
package com.galnotec;

import java.awt.Graphics;

import javax.swing.JComponent;

final class WobIconPanel extends JComponent {
    
    final WobAction action;
    final WobDragController owner;
    
    WobIconPanel(WobDragController owner, WobAction action) {
        this.owner = owner;
        this.action = action;
    }
    
    @Override
    public void paint(Graphics g) {
        g.drawImage(action.getLargeIcon().getImage(), 0, 0, this);
    }

}
