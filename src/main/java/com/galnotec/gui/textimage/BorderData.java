package com.galnotec.gui.textimage;

import java.awt.Dialog;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.border.Border;

/**
 * A border style of a text image with its settings; two objects of the same
 * style are equal whatever their settings.
 */
public abstract class BorderData {

	/** @return a copy of this style with the same settings */
	public abstract BorderData copy();

	/** @return the visible name of the style */
	public abstract String getLabel();

	/** @return a border with the settings of this object */
	public abstract Border createBorder();

	/** Saves the settings to the stream. */
	public abstract void writeSettings(ObjectOutput out);

	/** Reads the settings from the stream. */
	public abstract void readSettings(ObjectInput in);

	/** Lets the user change the settings. */
	public abstract void configure(Dialog parent);

	public String toString() {
		return getLabel();
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass();
	}

	public int hashCode() {
		return getClass().hashCode();
	}
}
