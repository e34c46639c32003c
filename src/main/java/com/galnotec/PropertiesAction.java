/*
 * Swing action with a label that asks its ActionHost for a single wob and opens its properties
 * with showProperties(null); it does nothing when no wob is returned.
 */
package com.galnotec;

import com.galnotec.project.WobModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PropertiesAction extends AbstractAction {

    final ActionHost owner; 

    PropertiesAction(ActionHost owner, String s) {
        super(s);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        WobModel wob = owner.getSingleWob();
        if (wob != null)
            wob.showProperties(null);
    }

}
