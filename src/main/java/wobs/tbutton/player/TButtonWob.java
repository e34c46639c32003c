/*
 * Runs a button in the player on top of TComponentWob. init binds a handler on the component to
 * this object, and each action sends pulse 1.
 */
package wobs.tbutton.player;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;

public class TButtonWob extends TComponentWob implements ComponentInterface {
    public void init() {
        super.init();
        // This object is given as both of the last two arguments, and the call runs after
        // super.init.
        thinlet.setMethod(component, xorDecode(""), xorDecode(""), this, this);
    }

    public String[] getSubmitValue() {
        // Returns a single-element array holding one string property read from the component.
        return new String[]{thinlet.getString(component, xorDecode(""))};
    }

    public void handleAction() {
        sendPulse(1);
    }
    
    private static String xorDecode(String y) {
    	char[] x = y.toCharArray();
    	int l = x.length;
    	for (int i = 0; i < l; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 122;
    				break;
    			case 1:
    				key = 104;
    				break;
    			case 2:
    				key = 14;
    				break;
    			case 3:
    				key = 89;
    				break;
    			default:
    				key = 78;
    				break;
    		}
    		x[i] = (char) (x[i] ^ key);
    	}
    	return new String(x);
    }
}
