/*
 * Swing action that turns mouse scrolling on in the owner project's wob explorer by passing true
 * to activateMouseScroll.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MouseScrollOnAction extends AbstractAction {
    final ActionHost owner;

    MouseScrollOnAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.project.getWobExplorer().activateMouseScroll (true);
    }
}
