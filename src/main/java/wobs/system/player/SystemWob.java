/*
 * Links the scene to the host. System events 0 and 1 become pulses, and inports trigger status
 * text, the locale language, the frame rate, console output, or loading key-value property lines
 * into the core. Ports 4, 6 and 50 read the value of the sending TextWob, so there the sender must
 * be a TextWob or the cast throws ClassCastException.
 */
package wobs.system.player;

import com.galnotec.player.Resource;
import com.galnotec.player.Wob;

import java.awt.Event;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import wobs.text.player.TextWob;

public class SystemWob extends Wob {

	public void init() {
		_enableSysEv(0);
		_enableSysEv(1);
	}

	public void _handleSysEv(Event e) {
		// Event id 0 sends pulse 1, and every other enabled event, which is id 1, sends pulse 2.
		if (e.id == 0) {
			sendPulse(1);
		} else {
			sendPulse(2);
		}
	}

	
	public void sendLocaleLanguage() {
		sendText(Locale.getDefault().getLanguage(), 3);
	}
	
	
	private void setPropertyLine(String line) {
		int assignmentPos = line.indexOf("");
		if (assignmentPos < 0) return; // a line without the separator, e.g. an empty line, sets nothing
		// The key ends before the first separator and the value starts one character after it, so
		// the separator is treated as a single character.
		getCore().setProperty(line.substring(0, assignmentPos), line.substring(assignmentPos + 1));
	}
	
	public void processInportEvent(Wob fromWob, int port) {
		if (port == 50) { 
			// show status
			getCore().getDisplay().showStatus(((TextWob) fromWob)._value);
		} else if (port == 3) { 
			// send the language of the default locale
			sendLocaleLanguage(); 
		} else if (port == 4) { 
			// load a resource of property lines into the core properties
			String resourceId = ((TextWob) fromWob)._value;
    		getCore()._pause(true);
    		Resource resource = getCore()._getResourceManager().getResource(resourceId);
    		if (resource != null) {
    			try {
					BufferedReader tempBufferedReader = new BufferedReader(new InputStreamReader(resource.getInputStream()));

					String line = null;
			    	while ((line = tempBufferedReader.readLine()) != null) {
			    		setPropertyLine(line);
			    	}

    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		// Also reached after a null resource or a read error, so the scene is resumed in those
    		// cases too.
    		getCore()._pause(false);
		} else if (port == 5) {
			sendNumber(getCore().getFps(), 5);
		} else if (port == 6) {
			setPropertyLine(((TextWob) fromWob)._value);
		} else if (port >= 51 && port <= 60) {
			String valueStr = port == 51 ? xorDecode("") : fromWob.toString();
			
			System.out.println(valueStr);
		}
	}
	
    private static String xorDecode(String y) {
    	char[] x = y.toCharArray();
    	int l = x.length;
    	for (int i = 0; i < l; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 62;
    				break;
    			case 1:
    				key = 61;
    				break;
    			case 2:
    				key = 9;
    				break;
    			case 3:
    				key = 74;
    				break;
    			default:
    				key = 20;
    				break;
    		}
    		x[i] = (char) (x[i] ^ key);
    	}
    	return new String(x);
    }
}
