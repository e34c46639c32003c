/*
 * Looks up localized strings by key in a resource bundle loaded once at class initialization. A
 * missing key does not throw but returns the key wrapped in exclamation marks, so "title" becomes
 * "!title!".
 */
package wobs.externallink;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decode(""));

	private Messages() {
	}
	
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	// decodes an obfuscated string literal
	private static String decode(String encoded) { char[] chars = encoded.toCharArray(); for (int i = 0, length = chars.length; i < length; i ++) chars[i] ^= "\u001c\u001cPt\u001b".charAt(i % 5); return new String(chars); }

}
