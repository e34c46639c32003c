/*
 * Looks up localized strings in a resource bundle whose name comes from the XOR helper; a missing
 * key comes back wrapped in exclamation marks, so key abc gives !abc!.
 */
package com.galnotec.profiler;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decrypt(BUNDLE_NAME));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			String str = RESOURCE_BUNDLE.getString(key);
			// In debug mode a fixed suffix from the XOR helper is appended to each found string.
			if (WFUtils.isDebugMode()) {
				str = str + decrypt("");
			}
			return str;
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	/**
	 * XORs each character with a five-character key used cyclically, so applying it twice gives
	 * back the input.
	 */
	private static String decrypt(String str) {
		char[] src = str.toCharArray();
		char[] key = new char[] {0x1,0x6C,0x23,0x71,0x42};
		for (int i=0,l=src.length;i<l;i++) {
			src[i] = (char)(src[i] ^ key[i%key.length]);
		}
		return new String(src);
	}
}
