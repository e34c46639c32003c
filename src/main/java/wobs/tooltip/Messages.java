/*
 * Looks up localized strings in one resource bundle, which is loaded when the class is first used.
 * getString returns the bundle value for a key. When the key is missing it returns the key itself
 * wrapped in marks, so the gap shows in the text instead of throwing.
 */
package wobs.tooltip;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**A little class that makes localization slightly 
 * easier
 * 
 */
public class Messages {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$
	
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(decode("")); //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For the key "title" with no entry, the result is "!title!".
			return '!' + key + '!';
		}
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 31;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
