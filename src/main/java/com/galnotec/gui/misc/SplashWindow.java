/*
 * Shows a borderless splash image with the version, registered name and edition drawn over it,
 * plus the serial number when no license server is used. Mouse releases dispose the window. Key
 * presses go to SplashKeyListener, which shares keyBuffer, codeWords and typedKeys with this
 * window. paint picks one of three views: a status message once toggleRegistration has set one,
 * the image with license text, or a framed alternate panel while keyBuffer equals a fixed
 * constant.
 */
package com.galnotec.gui.misc;

import com.galnotec.LicenseManager;
import com.galnotec.project.Preferences;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Window;

/**
 * A window without any border so it can be used for splash screens.
 */
public class SplashWindow extends Window {
    private Image splashImage;
    /**
     * Package-visible so SplashKeyListener can append to it; paint compares it with a constant to
     * choose the view.
     */
    String keyBuffer = "";
    String[] codeWords = new String[] {decode(""), decode(""), decode("")};
        
    /**
     * Built up by SplashKeyListener and reset by toggleRegistration after a code word matches.
     */
    String typedKeys = "";
    /**
     * Null until toggleRegistration runs; once set, paint always shows the message, because
     * nothing clears it.
     */
    private String message = null;

    public SplashWindow(Frame f) {
        super(f);

        setFocusable(true); // Make sure we can get keyboard focus
        splashImage = WFUtils.getImageIcon(decode("")).getImage();

        try {
            MediaTracker mt = new MediaTracker(this);
            mt.addImage(splashImage, 0);
            // Waits until the image is loaded so getPreferredSize and the frame drawing get real
            // sizes; a failure is only printed and construction continues.
            mt.waitForID(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        addMouseListener(new SplashMouseListener(this));
        addKeyListener(new SplashKeyListener(this));
    }

    /**
     * Skips the default background clear before painting.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (message != null) {
            g.setColor(Color.LIGHT_GRAY);
            // A fixed 1000 by 1000 fill covers the window whatever the image size.
            g.fillRect(0, 0, 1000, 1000);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(decode(""), Font.BOLD, 20));
            g.drawString(message, 30, 150);
        } else if (!keyBuffer.equalsIgnoreCase(decode(""))) {
            super.paint(g);
            g.drawImage(splashImage, 0, 0, this);
            // Text positions are this offset plus fixed constants: the version line sits at x =
            // -75 + 95 = 20 and y = -50 + 216 = 166, and each next line is 11 pixels lower.
            Point location = new Point(-75, -50);
    
            g.setColor(Color.white);
            g.setFont(new Font(decode(""), Font.PLAIN, 10));
            g.drawString(Messages.getString(decode(""))+WFConstants.getFullGalnoTecVersion(true), location.x + 95, location.y + 216);
            g.drawString(Messages.getString(decode(""))+LicenseManager.getRegName(), location.x + 95, location.y + 227);
            g.drawString(Messages.getString(decode(""))+WFConstants.getGalnoTecEditionName(), location.x + 95, location.y + 238);
            // The serial number line is drawn only when no license server is in use.
            if (!LicenseManager.isUsingLicenseServer())
                g.drawString(Messages.getString(decode(""))+LicenseManager.getSerialNumber(), location.x + 95, location.y + 249);
        } else {
            g.setColor(new Color(0x5f5f7f));
            // Three nested 3D outlines, each inset by one pixel, then a filled rectangle inside
            // them; all are sized from the image so this view fills the same area.
            g.draw3DRect(0, 0, splashImage.getWidth(this) - 1, splashImage.getHeight(this) - 1, true);
            g.draw3DRect(1, 1, splashImage.getWidth(this) - 3, splashImage.getHeight(this) - 3, true);
            g.draw3DRect(2, 2, splashImage.getWidth(this) - 5, splashImage.getHeight(this) - 5, true);
            g.setColor(new Color(0x3f3f5f));
            g.fill3DRect(3, 3, splashImage.getWidth(this) - 6, splashImage.getHeight(this) - 6, true);
            g.setColor(Color.gray);
            g.setFont(new Font(decode(""), Font.BOLD, 20));
            g.drawString(decode(""), 30, 150);
            g.drawString(decode(""), 30, 180);
            g.drawString(decode(""), 30, 210);
            g.drawString(decode(""), 30, 240);
        } // end if      
    }

    /**
     * Sized to the image; Image returns -1 for a width or height that is not yet known.
     */
    public Dimension getPreferredSize() {
        return new Dimension(splashImage.getWidth(this), splashImage.getHeight(this));
    }

    /**
     * Flips the preference flag named by the matched code word and stores a message whose suffix
     * depends on the new state. It then resets typedKeys so the next word starts fresh.
     */
    final void toggleRegistration(String string) {
        if (Preferences.isFlagSet(string)) {
            Preferences.setFlag(string, false);
            message = string + decode("");
        } else {
            Preferences.setFlag(string, true);
            message = string + decode("");
        } // end if  
        typedKeys = "";
        repaint();
    }

    // decodes an XOR-encoded string constant
    private static String decode(String s) {
        // Uses five keys of its own, cycled by index modulo 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 5; break;
                case 2: key = 69; break;
                case 3: key = 33; break;
                default: key = 102; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
