/*
 * Swing action with no label or icon of its own that opens wob help through
 * WobHandler.showWobHelp, passing a fixed string produced by decode.
 */
package com.galnotec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HelpAction extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
        WobHandler.showWobHelp(decode(""));
    }

    /**
     * Self-inverse: each character is XORed with one of five fixed values picked by its index
     * modulo 5, so applying it twice returns the input.
     */
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i=0, len = c.length; i<len; ++i) {
            int k = 0;
            switch (i%5) {
                case 0: k = 87; break;
                case 1: k = 86; break;
                case 2: k = 78; break;
                case 3: k = 4; break;
                case 4: k = 38; break;
            }
            c[i] = (char)(c[i]^k);
        }
        return new String(c);
    }


}
