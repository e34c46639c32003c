/*
 * Looks up localised strings for the tree WOBs in a resource bundle loaded once when the class
 * initialises; a missing key does not throw but yields the key wrapped in exclamation marks.
 */
package wobs.tree;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

    /**
     * If the bundle cannot be found, getBundle throws during class initialisation, so the first
     * use of Messages fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decrypt(""));
    
    private Messages() {
    }
    
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // The char '!' concatenated with a String yields a string, so a missing key "x"
            // returns "!x!".
            return '!' + key + '!';
        }
    }
    
    // decrypts a string with a fixed repeating XOR key.
    private static String decrypt(String data) {
        char[] chars = data.toCharArray();
        int l = chars.length;
        for(int i = 0; i < l; i++) {
            switch(i % 5) {
                case 0:
                    chars[i] ^= 1;
                    break;
                case 1:
                    chars[i] ^= 76;
                    break;
                case 2:
                    chars[i] ^= 10;
                    break;
                case 3:
                    chars[i] ^= 123;
                    break;
                default:
                    chars[i] ^= 101;
            }
        }
        return new String(chars);
    }       
}
