/*
 * Player-side label whose submit value is one string property of its component, read through
 * thinlet.
 */
package wobs.tlabel.player;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;

public class TLabelWob extends TComponentWob implements ComponentInterface {

	public void init() {
		super.init();
	}

	/**
	 * Builds a new one-element array on every call, so callers may modify it freely.
	 */
	public String[] getSubmitValue() {return new String[]{thinlet.getString(component, decode(""))};} //$NON-NLS-1$

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			// Keys cycle with period five over character positions, and the same XOR reverses the
			// encoding.
			switch(i%5) {
			case 0: key=28; break;
			case 1: key=75; break;
			case 2: key=5; break;
			case 3: key=1; break;
			default: key=10; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars);
	}
}
