/*
 * Player-side texture wob that sends its outport-1 reference on any inport event, and also at
 * presentation start when the flag read by readData is set.
 */
package wobs.texture.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;

public class TextureWob extends Wob {
	boolean sendOnStart;	

	public void _presentationStarted() {
		if (sendOnStart) send(_getRef(1),1);		
	}

	public void processInportEvent(Wob causingWob, int inportID) {
		send(_getRef(1), 1);
	}

	public void readData(DataInputStream in) {
		try {
			sendOnStart = in.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
