/*
 * Swing action that asks its ActionHost to restore the scene position and then the scene size, in
 * that order.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RestoreScenePositionAndSizeAction extends AbstractAction {
    final ActionHost owner;

    RestoreScenePositionAndSizeAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.restoreScenePosition();
      owner.restoreSceneSize();
    }
}
