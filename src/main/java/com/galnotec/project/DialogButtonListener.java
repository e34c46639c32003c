/*
 * Handles the buttons of an ItemTransferDialog by comparing each event's action command with three
 * fixed strings.
 */
package com.galnotec.project;

import com.galnotec.gui.WF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener implements ActionListener {

    final ItemTransferDialog dialog;

    DialogButtonListener(ItemTransferDialog dialog){
        this.dialog=dialog;
    }

    public void actionPerformed(ActionEvent evt) {

        // The first two commands record in the dialog's cancelled flag whether it was confirmed
        // (false) or cancelled (true), then close it. The flag is set before dispose so that code
        // reading it after the dialog closes sees the outcome.
        if (evt.getActionCommand().equals(decodeString(""))) {
            dialog.cancelled = false;
            dialog.dispose();
        } else if (evt.getActionCommand().equals(decodeString(""))) {
            dialog.cancelled = true;
            dialog.dispose();
        } else if (evt.getActionCommand().equals(decodeString(""))) {
             // The third command opens help modally over the dialog and leaves the dialog open,
             // and any other command does nothing.
             WF.showModalMainHelp(dialog,decodeString(""));
        }

    }
    static private String decodeString(String s){char c[]=s.toCharArray();for(int i=0,l=c.length; i<l; i++){ switch(i%5) {case 1:c[i]=(char)(c[i]^31); break; case 2:c[i]=(char)(c[i]^37); break; case 3:c[i]=(char)(c[i]^55); break; case 0:c[i]=(char)(c[i]^'l'); break; default:c[i]=(char)(c[i]^67);}} return new String(c);}
}
