/*
 * Swing action that asks its ActionHost to save the current scene position, without the size.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveScenePositionAction extends AbstractAction {
    final ActionHost owner;

    SaveScenePositionAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.saveScenePosition();
    }
}
