/*
 * Runtime side of the text field. init makes two thinlet registrations with this object as
 * handler. handleAction and handlePerform pass the value on through sendText with different codes,
 * and getSubmitValue reads the component's string.
 */
package wobs.ttextfield.player;

import wfthinlet.ComponentInterface;

public class TTextFieldWob extends wobs.tcomponent.player.TComponentWob  implements ComponentInterface{

	public void init() {
		super.init();
		thinlet.setMethod(component, decodeXorString(""), decodeXorString(""), this, this);
		thinlet.setMethod(component, decodeXorString(""), decodeXorString(""), this, this);
	}
	
	public String[] getSubmitValue() {
		String[] s = new String[1];
		s[0] = thinlet.getString(component, decodeXorString(""));
		return s;
	}
	
	/**
	 * Code 1 here and code 2 in handlePerform let the receiver tell the two events apart.
	 */
	public void handleAction(String value) {
		sendText(value, 1);
	}
	
	public void handlePerform(String value) {
		sendText(value, 2);
	}

	/**
	 * Uses the same cycling XOR as the other classes, but with this class's own KEY.
	 */
	private static String decodeXorString(String original) {
		char[] chars = original.toCharArray();
		int keyIndex = 0;
		int keyInt;
		int len = chars.length;
		for(int j=0; j<len; j++) {
			keyIndex = j % 5;
			keyInt = KEY[keyIndex];
			chars[j] ^= keyInt;
		}
		return new String(chars);
	}
	private static int[] KEY = {101, 79, 73, 63, 67};
}
