/*
 * Swing action with a label and icon that, when performed, calls pasteAtView on the ActionHost it
 * was created with.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class ResetAction extends AbstractAction {

    final ActionHost owner; 

    ResetAction(ActionHost owner, String s, Icon i) {
        super(s, i);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.pasteAtView();
    }

}
