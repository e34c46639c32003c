/*
 * Swing action that asks its ActionHost to restore the saved scene position, leaving the size
 * alone.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RestoreScenePositionAction extends AbstractAction {
    final ActionHost owner;

    RestoreScenePositionAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.restoreScenePosition();
    }
}
