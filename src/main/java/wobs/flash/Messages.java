/*
 * Returns localized text by key from a resource bundle that is loaded once, when the class is
 * initialized; a missing key gives the key itself wrapped in exclamation marks.
 */
package wobs.flash;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	/**
	 * The bundle name is decoded at class load; if the bundle is missing, class initialization
	 * fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(decodeString(""));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For example, a missing key "abc" yields "!abc!".
			return '!' + key + '!';
		}
	}

	// reverses the XOR obfuscation of string literals
	private static String decodeString(String s) {
		// Uses the same per-index XOR scheme as the properties class, with its own five keys.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
