/*
 * Looks up display text by key in one resource bundle, which is loaded once when the class is
 * initialised. In debug mode it appends a suffix to each result. A key that the bundle lacks comes
 * back wrapped in exclamation marks. The bundle name and the suffix both pass through decodeString
 * first.
 */
package com.galnotec.undo;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
		.getBundle(decodeString(""));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			String result = RESOURCE_BUNDLE.getString(key);
			return (WFUtils.isDebugMode()) ? result + decodeString("") : result;
		} catch (MissingResourceException e) {
			// A missing key gives, for example, "foo" → "!foo!", so the gap shows in the UI
			// instead of throwing.
			return '!' + key + '!';
		}
	}
	
	/**
	 * XORs each char with one of five fixed values, chosen by index mod 5; since XOR undoes
	 * itself, the same routine turns its output back into its input.
	 */
	private static String decodeString(String encryptedString) {
		char chars[] = encryptedString.toCharArray();
		int len = chars.length;
		int key;
		for (int i = 0; i<len; i++) {
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
