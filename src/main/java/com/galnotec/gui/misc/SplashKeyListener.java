/*
 * Collects keys typed into the splash window in two shared buffers. typedKeys is compared with the
 * window's code words, and an exact match toggles that preference flag. keyBuffer collects
 * characters that paint compares with a constant to pick its alternate view.
 */
package com.galnotec.gui.misc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SplashKeyListener extends KeyAdapter {
    final SplashWindow splash;

    SplashKeyListener(SplashWindow splash) {
        super();
        this.splash = splash;
    }

    public void keyPressed(KeyEvent e) {
        // Only toggleRegistration clears typedKeys, so a code word matches only when it is exactly
        // what was typed since the last reset.
        splash.typedKeys = splash.typedKeys + String.valueOf(e.getKeyChar());
        for (int i = 0; i < splash.codeWords.length; i++) {
            if (splash.codeWords[i].equals(splash.typedKeys)) {
                splash.toggleRegistration(splash.typedKeys);
            } // end if    
        } // end for        
        // Appends only while keyBuffer differs from the constant, ignoring case, so a matching
        // buffer stops growing.
        if (!splash.keyBuffer.equalsIgnoreCase(decode(""))) {
            splash.keyBuffer = splash.keyBuffer + String.valueOf(e.getKeyChar());
        } // end if
        splash.repaint();
        
        // Cleared once it exceeds four characters: the fifth appended key empties it, so a match
        // must form within four keys of a reset.
        if (splash.keyBuffer.length() > 4)
            splash.keyBuffer = "";
    }

    // decodes an XOR-encoded string constant
    private static String decode(String s) {
        // Uses five keys of its own, cycled by index modulo 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 55; break;
                case 1: key = 23; break;
                case 2: key = 47; break;
                case 3: key = 8; break;
                default: key = 54; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
