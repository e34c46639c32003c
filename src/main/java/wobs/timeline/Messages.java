package wobs.timeline;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(xorDecode(""));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	
	private static String xorDecode(String e)
	  {
	    char[] str = e.toCharArray();
	    int[] key = {115, 20, 80, 13, 97};
	    int len = str.length;

	    for (int i = 0; i < len; i++)
	    {
	      str[i] = (char) (str[i] ^ key[(i % key.length)]);
	    }

	    return new String(str);
	  }
}
