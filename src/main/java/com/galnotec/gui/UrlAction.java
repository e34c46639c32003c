/*
 * Action that opens a fixed URL string through Preferences.openUrl when fired, with a help text
 * stored as an action property.
 */
package com.galnotec.gui;

import com.galnotec.project.Preferences;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;

public class UrlAction extends AbstractAction {
    public UrlAction(WF owner,String url,String titel,String help){
        super(titel);
        this.owner = owner;
        putValue(decodeString(""), help);
        this.url = url;
    }

    /**
     * The title doubles as the help text.
     */
    public UrlAction(WF owner,String url,String titel){
        this(owner,url,titel,titel);
    }

    // --> Event Listener
    public void actionPerformed(ActionEvent e){
        // The URL is parsed on each invocation; a malformed string or any failure in openUrl is
        // caught and only its stack trace is printed, so nothing reaches the caller.
        try {
            Preferences.openUrl(new URL(url));
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private String url;
    final WF owner;

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5.
	 */
	private static String decodeString(String x) {
		char[] dx = x.toCharArray();
		int dxl = dx.length;
		for (int i = 0; i < dxl; i++) {
			char d = dx[i];
			int nk;
			switch (i % 5) {
				case 0:
					nk = 9;
					break;
				case 1:
					nk = 49;
					break;
				case 2:
					nk = 66;
					break;
				case 3:
					nk = 30;
					break;
				default:
					nk = 125;
					break;
			}
			dx[i] = (char) (d ^ nk);
		}
		return new String(dx);
	}
}
