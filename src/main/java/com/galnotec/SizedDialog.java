package com.galnotec;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

/** 
* Dialog with a fixed preferred size of 800x600.
*/
final class SizedDialog extends JDialog {

    SizedDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(800, 600);
    }

}
