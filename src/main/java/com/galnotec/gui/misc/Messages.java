package com.galnotec.gui.misc;

import com.galnotec.utils.WFUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "";  //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(decodeString(BUNDLE_NAME));

	private Messages() {
	}

	public static String getString(String key) {
		try {
			String value=RESOURCE_BUNDLE.getString(key);
			if(WFUtils.isDebugMode()) {
				return value+decodeString("");
			}else {
				return value;
			}
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	// XOR with a repeating five-character key
	private static String decodeString(String str){int i=0;char[] myStringChars=str.toCharArray();for(;i<myStringChars.length;i++){myStringChars[i]=(char)(myStringChars[i]^("\027Q\005k2".charAt(i%5)));}return new String(myStringChars);}
}
