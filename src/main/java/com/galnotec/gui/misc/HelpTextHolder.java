package com.galnotec.gui.misc;

/**
 * interface for components that contain help texts
 */
public interface HelpTextHolder {

    public abstract void removeHelpTexts();
}
