/*
 * Shows a borderless, light-gray window holding one localized message, centred on the screen;
 * Launcher creates it while pending zips are installed, then hides and disposes of it.
 */
package com.galnotec.launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashWindow  extends JWindow {
        public SplashWindow() {
            getContentPane().setLayout(new BorderLayout());
            getContentPane().setBackground(Color.LIGHT_GRAY);
            JLabel text = new JLabel (Messages.getString(decodeText("")));
            text.setVerticalAlignment(SwingConstants.CENTER);
            text.setHorizontalAlignment(SwingConstants.CENTER);
            // The BorderLayout constraint is decoded too, and it chooses where the label sits in
            // the content pane.
            getContentPane().add(decodeText(""), text);
            this.setPreferredSize(new Dimension(300, 100));
        }
    
    public static void showCentered(final Window window) {
    	packAndCenter(window, false, false, false);	
    }
    
    /**
     * The insets are all zero, so the whole screen size is used. The preferred size is capped at
     * the screen size, and the window is centred. For example, a 300x100 window on a 1920x1080
     * screen lands at (810, 490).
     */
    private static void packAndCenter(final Window window, final boolean filled, final boolean alwaysOnTop, final boolean hidden) {
    	Insets localInsets = new Insets(0, 0, 0, 0);
    	final Dimension localDimension = Toolkit.getDefaultToolkit().getScreenSize();
    	final Dimension screenSize = new Dimension(localDimension);
    	screenSize.width -= (localInsets.left + localInsets.right);
    	screenSize.height -= (localInsets.top + localInsets.bottom);
    	window.validate();
    	window.pack();
    	Dimension size = window.getPreferredSize();
    	if (size.width > screenSize.width) size.width = screenSize.width;
    	if (size.height > screenSize.height) size.height = screenSize.height;
    	window.setSize(size);
    	int left = (screenSize.width - window.getSize().width) / 2;
    	int top = (screenSize.height - window.getSize().height) / 2;
    	window.setLocation(left + localInsets.left, top + localInsets.top);
    	if (!hidden) window.setVisible(true);
    }
    
    /**
     * Same five-step XOR scheme as in Launcher, but with its own key characters, so strings
     * encoded for one class do not decode in the other.
     */
    private static String decodeText(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= i % 5 == 0 ? 'E' : (i % 5 == 1 ? 'T' : (i % 5 == 2 ? 'F' : (i % 5 == 3 ? '.' : 0x10)));
		}
		return new String(chars);
	}
}
