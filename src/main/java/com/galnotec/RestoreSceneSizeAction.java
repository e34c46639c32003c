/*
 * Swing action that asks its ActionHost to restore the saved scene size, leaving the position
 * alone.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RestoreSceneSizeAction extends AbstractAction {
    final ActionHost owner;

    RestoreSceneSizeAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.restoreSceneSize();
    }
}
