/*
 * Base class for wobs that address their ports by name. readData loads a table of port names, and
 * each named send method maps a name to a 1-based port number before calling the numbered send
 * method it inherits. _callInit stores the core and its display in public fields before the
 * superclass init runs. getDocumentBase takes the document base from the display when that display
 * is an Applet, and otherwise builds a URL from a decoded string.
 */
package wobs.java.player;

import com.galnotec.player.Core;
import com.galnotec.player.Display;
import com.galnotec.player.Resource;
import com.galnotec.player.Wob;

import java.applet.Applet;
import java.io.DataInputStream;
import java.net.URL;

public abstract class JavaWob extends Wob {
	
	private String[] names;
	protected boolean destroyed = false;
	public static final int FRAME = 0, START = 1, STOP = 2, KEY = 3;
	public Display display;
	public Core core;
	
	public Resource get(String name) {
		return getCore()._getResourceManager().getResource(name);
	}
	
	public void destroy() {
		// The only place in this class that sets the flag, so subclasses can check it to tell
		// whether the wob has been destroyed.
		destroyed = true;
	}
	
	public URL getDocumentBase() {
		if(getCore().getDisplay() instanceof Applet) return ((Applet)getCore().getDisplay()).getDocumentBase();
		else {
			try {
				return new URL(xorDecode(""));
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/** Inits the wob. */
	public void init() {
		
	}
	
	public void _callInit() {
		// Both fields are set before delegating, so they already hold values for anything the
		// superclass call runs.
		display = getCore().getDisplay();
		core = getCore();
		super._callInit();
	}
	
	public final void readData(DataInputStream dis) {
		try {
			// The count is read as a signed short, followed by that many UTF strings; on a read
			// error the trace is printed and entries not yet read stay null.
			names = new String[dis.readShort()];
			for(short i = 0 ; i < names.length ; i++)
				names[i] = dis.readUTF();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Returns the 1-based port number for the name, or 0 if it is unknown. */
	private final int indexOfName(String name) {
		for(int i = 0 ; i < names.length ; i++) {
			// Matching uses equals, and the first match wins: with names {"a","b"}, "b" gives port
			// 2, and an unknown name gives 0.
			if(names[i].equals(name)) return i + 1;
		}
		return 0;
	}
	
	public void sendPulse(String name) {
		sendPulse(indexOfName(name));
	}
	
	public void sendNumber(String name, double number) {
		sendNumber(number, indexOfName(name));
	}
	
	public void sendBoolean(String name, boolean bool) {
		sendBoolean(bool, indexOfName(name));
	}
	
	public void sendText(String name, String text) {
		sendText(text, indexOfName(name));
	}
	
	public void send2DNumber(String name, double x, double y) {
		super.sendNumber2D(x, y, indexOfName(name));
	}
	
	public void sendColor(String name, int col) {
		super.sendColor(col, indexOfName(name));
	}
	
	private static String xorDecode(String e)
	  {
	    char[] str = e.toCharArray();
	    int[] key = {98, 55, 109, 98, 96};
	    int len = str.length;

	    for (int i = 0; i < len; i++)
	    {
	      // Each char is XORed with key[i % 5], so running the result through again gives back the
	      // input.
	      str[i] = (char) (str[i] ^ key[(i % key.length)]);
	    }

	    return new String(str);
	  }
	
}
