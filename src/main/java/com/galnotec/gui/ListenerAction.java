/*
 * Menu or toolbar action that starts disabled and does nothing until a listener is injected.
 * setListener stores the listener and enables the action; clearListener removes it and disables
 * the action again. When fired, the action forwards a fresh ActionEvent whose source is this
 * action and whose id is the menu id, so one listener can tell menu entries apart.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Acts as intermediate container to put all possible
 * Actions into the menu hierarchies with all available
 * accelerators and actionlistener help descriptions.
 *<br>Listeners will be injected later.
 */
public class ListenerAction extends AbstractAction {
	ActionListener listener;
	int eventId;
	public ListenerAction(WF owner,String title, String help,
						  ImageIcon icon, int menuId, KeyStroke keyStroke){
		super(title, icon);
		this.owner = owner;
	   this.eventId = menuId;
	   // The same help text is stored under two property keys.
	   putValue(decodeString(""), help);
	   putValue(decodeString(""), help);
	   // A null keystroke leaves the action without an accelerator.
	   if (keyStroke!=null) putValue(decodeString(""), keyStroke);
	   setEnabled(false);
    }
    
	 public void setListener(ActionListener listener) {
			this.listener = listener;
			setEnabled(true);
	 }
    
	  public void clearListener() {
			listener = null;
			setEnabled(false);
	  }

    // --> Event Listener
	 public void actionPerformed(ActionEvent e){
		// The incoming event is not passed on; the listener gets an event with an empty command
		// string, so it must rely on the id.
		if(listener !=null)
		   listener.actionPerformed(new ActionEvent(this, eventId, ""));
	 }
	 final WF owner;

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5, so the output is as
	 * long as the input.
	 */
	private static String decodeString(String x) {
		char[] dx = x.toCharArray();
		int dxl = dx.length;
		for (int i = 0; i < dxl; i++) {
			char d = dx[i];
			int nk;
			switch (i % 5) {
				case 0:
					nk = 11;
					break;
				case 1:
					nk = 32;
					break;
				case 2:
					nk = 58;
					break;
				case 3:
					nk = 42;
					break;
				default:
					nk = 3;
					break;
			}
			dx[i] = (char) (d ^ nk);
		}
		return new String(dx);
	}
}
