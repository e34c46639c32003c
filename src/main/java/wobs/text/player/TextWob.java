/*
 * Player-side text holder. readData loads the text and a start flag from the data stream, and
 * _presentationStarted uses that flag. processInportEvent then lets other wobs replace, push,
 * convert from a number or append to the text, which other TextWob instances read directly through
 * _value.
 */
package wobs.text.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;

import wobs.number.player.NumberWob;

public class TextWob extends Wob {

	/**
	 * Set only by readData; when true the text goes out on outport 1 as soon as the presentation
	 * starts.
	 */
	private boolean sendOnStart = false;
	public String _value;

	public TextWob() {}

	public TextWob(String s) {
		_value = s;
	}
	
	/**
	 * @return String, the text.
	 */
	public String getValue(){ 
		return _value; 
	}
	
	/* [non-Javadoc]
	 * @see com.galnotec.player.Wob#_presentationStarted()
	 */
	public void _presentationStarted() {
		if (sendOnStart) sendValue();
	}
	
	public String toString(){
		return _value;
	}
	
	private void sendValue() {
		sendText(_value,1);
	}
	
	/* [non-Javadoc]
	 * @see com.galnotec.player.Wob#readData(java.io.DataInputStream)
	 */
	public void readData(DataInputStream in) {
		try {
			_value = in.readUTF();
			sendOnStart = in.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* [non-Javadoc]
	 * @see com.galnotec.player.Wob#processInportEvent(com.galnotec.player.Wob, int)
	 */
	public void processInportEvent(Wob causingWob, int inportID) {

		// Inport 1 copies from a TextWob, 2 sends the current text, 3 converts a NumberWob value,
		// and 4 appends; other IDs are ignored, and a causing wob of another type throws
		// ClassCastException.
		switch (inportID) {
			case 1 :
				// change
				_value = ((TextWob) causingWob)._value;
				break;
			case 2 :
				// push
				sendText(_value,1);
				break;
			case 3 :
				// set from number
				_value = "" + ((NumberWob) causingWob)._value;
				
				if (_value.endsWith(decodeText(""))) {
					// The cut is always two characters, whatever the length of the suffix tested
					// above.
					_value = _value.substring(0, _value.length() - 2);
				}
				break;
			case 4 :
				// append
				String add = ((TextWob) causingWob)._value;
				// An empty appended string acts as a backspace; Math.max keeps an already empty
				// text at length zero instead of passing -1.
				if (add.equals("")) // removeLastCharacter
					_value = _value.substring(0, Math.max(0, _value.length() - 1));
				else
					_value += add;
				break;
		}
	}
	
	/**
	 * XORs each character with a key picked by its index mod 5, so index 7 uses the index-2 key.
	 */
	private static String decodeText(String str) {
		char[] temp = str.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			int mult;
			switch(i % 5) {
				case 0:
					mult = 74;
					break;
				case 1:
					mult = 15;
					break;
				case 2:
					mult = 127;
					break;
				case 3:
					mult = 95;
					break;
				default:
					mult = 60;
					break;
			}
			temp[i] = (char) (temp[i] ^ mult);
		}
		return new String(temp);
	}
}
