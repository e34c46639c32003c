/*
 * Looks up user-visible strings in a resource bundle whose name is decoded once at class load. In
 * debug mode a decoded suffix is appended to every found string. An absent key comes back wrapped
 * in exclamation marks instead of failing, e.g. key "x" gives "!x!".
 */
package com.galnotec.liveupdate;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "";
	/**
	 * getBundle throws MissingResourceException here if the bundle cannot be found, which makes
	 * initialization of this class fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decrypt(""));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			String php = RESOURCE_BUNDLE.getString(key);
			if (WFUtils.isDebugMode()) {
				php += decrypt("");
			}
			return php;
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	// Decodes an obfuscated string literal with a repeating XOR key.
	private static String decrypt(String s) {
		String alphabet = "wdlg%";

		char array[] = s.toCharArray();
		for (int i = 0; i < array.length; i++) {
			array[i] = (char) (array[i] ^ alphabet.charAt(i % alphabet.length()));
		}

		return new String(array);
	}

}
