/*
 * Passes one action command from a WobSettingsDialog's components to its refreshEnabled method and
 * ignores events with any other command.
 */
package com.galnotec.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WobActionListener implements ActionListener {

    final WobSettingsDialog owner;

    WobActionListener(WobSettingsDialog owner){
        this.owner=owner;
    }

    public void actionPerformed (ActionEvent event){

        // The command must equal the single fixed string exactly, with case counted.
        if (event.getActionCommand().equals(decodeString(""))) owner.refreshEnabled();

    }
    static private String decodeString(String s){char c[]=s.toCharArray();for(int i=0,l=c.length; i<l; i++){ switch(i%5) {case 1:c[i]=(char)(c[i]^')'); break; case 2:c[i]=(char)(c[i]^'O'); break; case 3:c[i]=(char)(c[i]^'Q'); break; case 0:c[i]=(char)(c[i]^'}'); break; default:c[i]=(char)(c[i]^']');}} return new String(c);}
}
