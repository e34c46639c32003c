/*
 * Resolves user-visible text by key from one resource bundle that is opened when the class
 * initializes. A missing key yields the key wrapped in exclamation marks, e.g. !title! for title,
 * instead of an exception.
 */
package wobs.progressor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(decode(""));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

    /**
     * XORs each character with one of five constants picked by its index modulo 5, so applying it
     * twice returns the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int size = chars.length;
        for( int ii = 0; ii < size; ii++ ) {
            int key;
            switch( ii % 5 ) {
            case 0:
                key = 60;
                break;
            case 1:
                key = 109;
                break;
            case 2:
                key = 84;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 14;
                break;
            }
            chars[ii] ^= (char) key;
        }
        return new String(chars);
    }

}
