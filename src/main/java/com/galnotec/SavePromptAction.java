/*
 * Swing action that shows the save prompt of the single selected wob; when the host returns no
 * wob, nothing happens.
 */
package com.galnotec;

import com.galnotec.project.WobModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SavePromptAction extends AbstractAction {
    final ActionHost owner;

    SavePromptAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      WobModel wp = owner.getSingleWob();
      if (wp != null) {wp.savePrompt();}
    }
}
