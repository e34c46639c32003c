/*
 * When its action fires, marks the chooser as accepted by setting HexColorChooser's static
 * accepted flag.
 */
package com.galnotec.gui.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HexColorAcceptListener implements ActionListener {
    
    public void actionPerformed(ActionEvent arg0) {
        HexColorChooser.accepted = true;
    }
}
