/*
 * Looks up localized text in one resource bundle that is loaded when the class initialises. A
 * missing key comes back wrapped in exclamation marks, so key "a" yields "!a!". The private
 * constructor limits the class to static use.
 */
package wobs.url;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	/**
	 * getBundle throws if the bundle cannot be found, and that makes class initialisation fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(decodeBundleName(""));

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
	 * XORs each char with a mask picked by its position mod 5.
	 */
	private static String decodeBundleName(String text) {
		char[] chars = text.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask, index = i;
			switch (i % 5) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 87;
				break;
			case 3:
				mask = 22;
				break;
			default:
				mask = 49;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars);
	}
}
