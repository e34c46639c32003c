/*
 * Resolves localized strings from a resource bundle whose base name passes through decodeString
 * during class initialization; the private constructor prevents instances.
 */
package wobs.texturearray;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decodeString(BUNDLE_NAME));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e) {
			// A missing key returns as the key between exclamation marks rather than throwing.
			return '!' + key + '!';
		}
	}
	/**
	 * XORs each character with one of five keys, picked by index mod 5, so index 5 reuses the
	 * index-0 key.
	 */
	private static String decodeString(String str) {
		char[] temp = str.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			int mult;
			switch(i % 5) {
				case 0:
					mult = 38;
					break;
				case 1:
					mult = 28;
					break;
				case 2:
					mult = 47;
					break;
				case 3:
					mult = 2;
					break;
				default:
					mult = 71;
					break;
			}
			temp[i] = (char) (temp[i] ^ mult);
		}
		return new String(temp);
	}
}
