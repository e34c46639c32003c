/*
 * Swing action that asks its ActionHost to save the scene position and then the scene size, in
 * that order.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveScenePositionAndSizeAction extends AbstractAction {
    final ActionHost owner;

    SaveScenePositionAndSizeAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.saveScenePosition();
      owner.saveSceneSize();
    }
}
