/*
 * Swing action whose only effect is to ask the owning ActionHost to reconnect wires.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReconnectWiresAction extends AbstractAction {
    final ActionHost owner;

    ReconnectWiresAction (ActionHost owner, String s) {
        super (s);
        this.owner = owner;
    }

    public void actionPerformed (ActionEvent e) {
      owner.reconnectWires();
    }
}
