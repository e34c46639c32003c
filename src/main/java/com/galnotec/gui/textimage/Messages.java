package com.galnotec.gui.textimage;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "";
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(obf(BUNDLE_NAME));
	
	private Messages() { }

	/**
	 * Lookup a key in the properties.
	 * @param key the key ID to lookup
	 * @return the matching value
	 */
	public static String getString(String key)
	{
		try {
			String str = RESOURCE_BUNDLE.getString(key);
			return WFUtils.isDebugMode() ? (str + obf("")) : str;
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	private static String obf(String input)
	{
		char[] ch = input.toCharArray();

		for (int i = 0, n = ch.length; i < n; i++)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 36;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 68;
					break;
			} // switch

			ch[i] ^= key;
		} // for

		return new String(ch);
	} // obf
	
} // Messages
