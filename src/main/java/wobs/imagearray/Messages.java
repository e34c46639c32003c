/*
 * Looks up user-visible strings in a resource bundle that is loaded once, when the class is first
 * used, under a name produced by decode. getString returns the bundle entry for a key. When the
 * key is missing it returns the key wrapped in exclamation marks, so "x" gives "!x!" and the gap
 * shows up in the UI instead of throwing.
 */
package wobs.imagearray;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(decode(""));

    private Messages() {
    }

    /**
     * @param key key
     * @return msg
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    // XOR each char with a key that repeats every five chars
    private static String decode(String s) {
        char[] ca = s.toCharArray();

        int i = 0;
        for (char c : ca) {
            switch (i % 5) {
            case 0:
                c ^= 0x38;
                break;
            case 1:
                c ^= 0x20;
                break;
            case 2:
                c ^= 0x29;
                break;
            case 3:
                c ^= 0x6c;
                break;
            default:
                c ^= 0x76;
            }
            ca[i++] = c;
        }

        return new String(ca);
    }
}
