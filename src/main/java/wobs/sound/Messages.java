/*
 * Looks up strings in a ResourceBundle loaded once at class initialization; a missing key returns
 * the key wrapped in '!' marks instead of throwing.
 */
package wobs.sound;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = decode(""); //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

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
	 * XORs each character with a five-entry key cycled by index.
	 */
	private static String decode(String s) {
		char[] c = s.toCharArray();
		for(int i=0, l=c.length; i<l; i++)
			c[i] ^= new int[]{16,121,77,82,86}[i%5];
		return new String(c);
	}

}
