/*
 * Looks up display text by key in a resource bundle that is loaded once, when the class
 * initializes, under the name produced by decrypt. A key the bundle lacks does not throw: it comes
 * back as the key wrapped in exclamation marks, so "title" yields "!title!".
 */
package wobs.radiobutton;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(decrypt(
					""));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	private static String decrypt(String enc) {
		char c[] = enc.toCharArray();
		for(int i=0, length=c.length; i < length; i++) {
			switch(i % 5) {
				case 0: c[i] ^= 80; break;
				case 1: c[i] ^= 93; break;
				case 2: c[i] ^= 24; break;
				case 3: c[i] ^= 44; break;
				default: c[i] ^= 116;
				}
			}
		return new String(c);
		}
}
