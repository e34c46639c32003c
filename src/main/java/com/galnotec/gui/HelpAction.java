package com.galnotec.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * The toolbar's help button and the Help menu's F1 item: opens the main help
 * at its start page.
 */
final class HelpAction extends AbstractAction {

    HelpAction(WF owner, String name, Icon icon) {
        super(name, icon);
    }

    public void actionPerformed(ActionEvent e) {
        WF.showMainHelp("");
    }
}
