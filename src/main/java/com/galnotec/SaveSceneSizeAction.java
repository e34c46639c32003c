/*
 * Swing action that asks its ActionHost to save the current scene size, without the position.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveSceneSizeAction extends AbstractAction {
    final ActionHost owner;

    SaveSceneSizeAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.saveSceneSize();
    }
}
