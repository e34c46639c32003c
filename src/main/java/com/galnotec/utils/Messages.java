/*
 * Looks up display text by key from a resource bundle loaded once at class initialization. A
 * missing key returns the key wrapped in exclamation marks instead of throwing, so title gives
 * !title!.
 */
package com.galnotec.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "";
	
	/**
	 * Loaded in the static initializer, so a bundle that cannot be found fails class
	 * initialization on first use.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decrypt(BUNDLE_NAME));
	
	private Messages() {}
	
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		}catch(MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	
	// Decodes an obfuscated string literal with a repeating five-character XOR key.
	private static String decrypt(String str) {
		char a[] = str.toCharArray();
		char key = 'h';
		for(int i=0; i < a.length; i++) {
			switch(i % 5) {
			case 0: key = 'h'; break;
			case 1: key = '!'; break;
			case 2: key = 'L'; break;
			case 3: key = '7'; break;
			default: key = 'h'; break;
			}
			int x = a[i] ^ key;
			a[i] = (char) x;
		}
		return new String(a);
	}
}
