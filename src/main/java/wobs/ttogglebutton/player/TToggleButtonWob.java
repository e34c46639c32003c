/*
 * Runtime toggle button that keeps its checked state in step with the thinlet widget and with
 * same-group siblings. handleAction clears the other buttons in the group before selecting this
 * one. setSelected then updates the widget, pulses out-port 1 or 2 and repaints.
 */
package wobs.ttogglebutton.player;

import com.galnotec.player.Wob;

import java.util.Enumeration;

import wfthinlet.ComponentInterface;

import wobs.tcomponent.player.TComponentWob;

public class TToggleButtonWob extends TComponentWob implements ComponentInterface{

	
	public void init() {
		super.init();
		// Registers a thinlet callback on the component, with this Wob as its handler.
		thinlet.setMethod(component, decode(""), decode(""), this, this);
	}
	


	
	/**
	 * Gives the submit value only while the widget's boolean is true, and null otherwise.
	 */
	public String[] getSubmitValue() {
		if(thinlet.getBoolean(component, decode(""))) return new String[]{submitValue};
		else return null;
	}
	
	public void setSelected(boolean selected) {
		// Acting only on a real change keeps repeated calls from sending duplicate pulses.
		if(checked!=selected) {
			checked=selected;
			thinlet.setBoolean(component, decode(""), checked);
			if(selected) sendPulse(1);
			else sendPulse(2);
			repaint();
		}
	}
	
	public void handleAction(boolean pressed) {
		// Only a press in a non-empty group clears siblings, so their port-2 pulses come before
		// this button's port-1 pulse. A release just deselects this button.
		if(!group.equals("") && pressed) {
			Enumeration children = super.getParent().getChildren();
			while(children.hasMoreElements()) { 
			    Wob w = (Wob)children.nextElement();
			    if(w instanceof TToggleButtonWob && w!=this) {
			    	TToggleButtonWob tbw = (TToggleButtonWob)w;
			    	if(tbw.group.equals(group)) tbw.setSelected(false);
			    }
		    }
		}
		setSelected(pressed);
	}

	/**
	 * Ports 3 and 4 force selection on or off without clearing the group; every port is still
	 * passed to the superclass.
	 */
	public void processInportEvent(Wob driver, int port) {
		if(port==3) setSelected(true);
		else if(port==4) setSelected(false);
		super.processInportEvent(driver, port);
	}



	// XORs each character with a repeating five-value key.
	private static String decode(String text) {char[] chars = text.toCharArray();for (int index = 0, length = chars.length; index < length; index++) {int position = index;char ch = chars[position];int key;switch (index % 5) {case 0:key = 111;break;case 1:key = 116;break;case 2:key = 40;break;case 3:key = 97;break;default:key = 54;}chars[position] = (char) (ch ^ key);}return new String(chars);}
}
