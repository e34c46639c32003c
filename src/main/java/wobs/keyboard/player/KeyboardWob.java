package wobs.keyboard.player;

import com.galnotec.player.Wob;

import java.awt.Event;
import java.awt.event.KeyEvent;

public class KeyboardWob extends Wob {

	/**
	 * Inits the wob and enables keyboard events.
	 * 
	 */
	public void init() {
		_enableSysEv(3);
	}


	private void sendKey(KeyEvent ke, boolean press) {
		int code = ke.getKeyChar();
		if(code != 0xFFFF && code != 0) {
			sendText("" + ke.getKeyChar(), press ? 1 : 3);
		}
		if(ke.getKeyCode() >= 0x25 && ke.getKeyCode() <= 0x28) code = 100000 + ke.getKeyCode();
		sendNumber(code, press ? 2 : 4);
	}

	/**
	 * Handles the keyboard events.
	 * Ports 1 and 2 are used on press, 3 and 4 on release; 1 and 3 get the text, 2 and 4 the key number.
	 */
	public void _handleSysEv(Event e) {
		KeyEvent ke = (KeyEvent)e.target;
		if(e.id == KeyEvent.KEY_PRESSED) sendKey(ke, true);
		else if(e.id == KeyEvent.KEY_RELEASED) sendKey(ke, false);
	}

}
