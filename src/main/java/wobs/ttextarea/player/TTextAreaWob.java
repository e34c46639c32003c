/*
 * Runtime side of the text area. init registers this object with the thinlet as handler for the
 * component. Actions are passed on through sendText, and getSubmitValue reads the component's
 * current string.
 */
package wobs.ttextarea.player;

import wfthinlet.ComponentInterface;

public class TTextAreaWob extends wobs.tcomponent.player.TComponentWob implements ComponentInterface{
    
    public void init() {
		super.init();
		// This runs after super.init(), so the parent's setup is done before the handler is
		// registered.
		thinlet.setMethod(component, decodeXorString(""), decodeXorString(""), this, this);
	}
    
    public void handleAction(String action) {
        // Code 1 is also what TTextFieldWob uses for actions.
        sendText(action, 1);
    }
    
	public String[] getSubmitValue() {
		// The result always holds exactly one string.
		String[] s = new String[1];
		s[0] = thinlet.getString(component, decodeXorString(""));
		return s;
	}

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
	private static int[] KEY = {109, 111, 100, 82, 66};
}
