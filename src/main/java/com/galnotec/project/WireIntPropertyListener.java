package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Sends the Integer new value of each property change to the wire's setColorIndex.
 */
final class WireIntPropertyListener implements PropertyChangeListener
{

	final WireModel wire;

	WireIntPropertyListener(WireModel wiremodel)
	{
		wire = wiremodel;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Requires a non-null Integer; a Long or a Double fails the cast.
		int colorId = ((Integer) evt.getNewValue()).intValue();
		wire.setColorIndex(colorId);
	}
}
