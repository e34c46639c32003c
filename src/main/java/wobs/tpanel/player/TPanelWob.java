/*
 * Player-side panel component that reads a transparency flag and a background colour after its
 * superclass data, then in init applies that colour to the thinlet component unless the panel is
 * transparent. readData fills the two fields that init consults.
 */
package wobs.tpanel.player;

import java.awt.Color;
import java.io.DataInputStream;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;

/**
 * The player part of the text panel WOB.
 * 
 */
public class TPanelWob extends TComponentWob implements ComponentInterface {

    private boolean transparent;
    private Color background;

    /**
     * {@inheritDoc}
     * 
     */
    public void init() {
        super.init();
        // Transparent panels skip setColor, so the component keeps whatever background the
        // superclass set up.
        if(transparent == false) {
            thinlet.setColor(component, decrypt(""), background);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    public void readData(DataInputStream in) {
        try {
            super.readData(in);
            transparent = in.readBoolean();
            // Color(int) takes the low 24 bits as RGB with full opacity, so 0xFF0000 becomes
            // opaque red.
            background = new Color(in.readInt());
        } catch (Exception e) {
            // Read failures are printed and swallowed, so fields read before the failure keep
            // their new values and the rest keep their old ones.
            e.printStackTrace();
        }
    }

    // decrypts a string with a fixed repeating XOR key.
    private static String decrypt(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            // The key character is chosen by position modulo 5, so index 5 reuses the key of index
            // 0; applying the same XOR twice restores the input.
            switch(i % 5) {
                case 0:
                    chars[i] ^= 34;
                    break;
                case 1:
                    chars[i] ^= 107;
                    break;
                case 2:
                    chars[i] ^= 29;
                    break;
                case 3:
                    chars[i] ^= 13;
                    break;
                default:
                    chars[i] ^= 92;
            }
        }
        return new String(chars);
    }
}
