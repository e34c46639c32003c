/*
 * Returns user-visible strings from a resource bundle whose name is computed once, when the class
 * loads; a missing key comes back as "!key!" rather than throwing.
 */
package wobs.relational;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = decode(""); //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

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
   * XORs each character with decode0, cycled every five characters.
   */
  private static String decode (String s) {
    char[] da = s.toCharArray();
    int len = da.length;
    for (int i = 0; i < len; i++) da[i] = (char)(da[i] ^ decode0[i % 5]);
    return new String(da);
  }
  private static final int[] decode0 = {95, 77, 80, 5, 27};  
	
}
