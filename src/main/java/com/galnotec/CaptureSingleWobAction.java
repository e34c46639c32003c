/*
 * Swing action whose only effect is to call the owning ActionHost's captureSingleWob method; the
 * label goes to AbstractAction.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CaptureSingleWobAction extends AbstractAction {
    final ActionHost owner;

    CaptureSingleWobAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.captureSingleWob();
    }
}
