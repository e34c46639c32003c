/*
 * Looks up display text in a resource bundle whose base name is decoded when the class loads,
 * using this file's own XOR key. A missing key comes back wrapped in exclamation marks, so key "x"
 * yields "!x!".
 */
package com.galnotec.launcher;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(Messages.decodeString("")); //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= i % 5 == 0 ? 'S' : (i % 5 == 1 ? 'r' : (i % 5 == 2 ? 0x04 : (i % 5 == 3 ? 0x18 : 'o')));
		}
		return new String(chars);
	}
}
