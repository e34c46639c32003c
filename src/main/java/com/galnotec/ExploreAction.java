/*
 * Swing action with a label that asks its ActionHost for a single wob and calls explore on it; it
 * does nothing when getSingleWob returns null.
 */
package com.galnotec;

import com.galnotec.project.WobModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExploreAction extends AbstractAction {

    final ActionHost owner; 

    ExploreAction(ActionHost owner, String s) {
        super(s);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        WobModel wob = owner.getSingleWob();
        if (wob != null)
            wob.explore();
    }

}
