/*
 * Looks up localized strings from a resource bundle loaded once, when the class initialises. A
 * missing key returns the key wrapped in exclamation marks instead of throwing. In debug mode a
 * suffix is appended to each string found.
 */
package com.galnotec.sdk;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decode(""));

	private Messages() {
	}

	public static String getString(String key) {
		try 
		{
			String r = RESOURCE_BUNDLE.getString(key);
			if(WFUtils.isDebugMode()) r+=decode("");
			return (r);
		} 
		catch (MissingResourceException e)
		{
			return ('!' + key + '!');
		}
	}
	
	private static String decode(String s)
	{
		char[] ca = s.toCharArray();
		int len = ca.length;
		for(int i=0;i<len;++i)
		{
			char c = ca[i];
			switch(i%5)
			{
				case 0: c^='{'; break;
				case 1: c^='\"'; break;
				case 2: c^='y'; break;
				case 3: c^='2'; break;
				default: c^='K'; break;
			}
			ca[i] = c;
		}
		return (new String(ca));
	}
	
}
