/*
 * Closes the splash window by disposing it when any mouse button is released over it.
 */
package com.galnotec.gui.misc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SplashMouseListener extends MouseAdapter {
    final SplashWindow splash;

    SplashMouseListener(SplashWindow splash) {
        super();
        this.splash = splash;
    }

    public void mouseReleased(MouseEvent e) {
        splash.dispose();
    }
}
