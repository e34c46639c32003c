package wobs.tpasswordfield.player;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;

/**
 * The player part of the password field WOB.
 * 
 */
public class TPasswordFieldWob extends TComponentWob implements ComponentInterface {

    public void init() {
        super.init();
        thinlet.setMethod(component, decrypt(""), decrypt(""), this, this);
    }

    /**
     * Returns the current text in the password field
     * 
     * @return the current text in the password field
     */
    public String[] getSubmitValue() {
        return new String[] { thinlet.getString(component, decrypt("")) };
    }

    public void handlePerform(String value) {
        sendText(value, 2);
    }

    // decrypts a string with a fixed repeating XOR key.
    private static String decrypt(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 82;
                    break;
                case 1:
                    chars[i] ^= 41;
                    break;
                case 2:
                    chars[i] ^= 112;
                    break;
                case 3:
                    chars[i] ^= 106;
                    break;
                default:
                    chars[i] ^= 31;
            }
        }
        return new String(chars);
    }
}
