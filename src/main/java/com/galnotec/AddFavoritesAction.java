/*
 * Swing action that asks its ActionHost for the single selected wob and adds it to favorites; when
 * the host returns null, nothing happens.
 */
package com.galnotec;

import com.galnotec.project.WobModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddFavoritesAction extends AbstractAction {
    final ActionHost owner;

    AddFavoritesAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      WobModel wp = owner.getSingleWob();
      if (wp != null) {wp.addToFavorites();}
    }
}
