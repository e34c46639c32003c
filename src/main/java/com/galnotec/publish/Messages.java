package com.galnotec.publish;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Handles localized messages.
 */
public class Messages {
	private static final String BUNDLE_NAME = "";//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(decodeString(""));

	private Messages() {
	}

	/**
	 * @param key
	 *            the key of the message to be looked up
	 * @return the localized string value of the given key
	 */
	public static String getString(String key) {
		try {
			String value = RESOURCE_BUNDLE.getString(key);

			if (WFUtils.isDebugMode()) {
				return value + decodeString("");
			} else {
				return value;
			}

		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	private static String decodeString(String arg) {
		char[] xorKey = { 83, 22, 101, 9, 58 };
		char[] buff = arg.toCharArray();
		final int len = buff.length;
		for (int i = 0; i < len; i++) {
			char cx = buff[i];
			buff[i] = (char) (cx ^ xorKey[i % xorKey.length]);
		}
		return new String(buff);
	}
}
