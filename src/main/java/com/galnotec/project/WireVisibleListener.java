package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Sets the wire's break point flag from the Boolean new value of each property change it receives.
 */
final class WireVisibleListener implements PropertyChangeListener
{

	final WireModel wire;

	WireVisibleListener(WireModel wiremodel)
	{
		wire = wiremodel;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// A null or non-Boolean value throws before setBreakPoint is called.
		boolean breakp = ((Boolean) evt.getNewValue()).booleanValue();
		wire.setBreakPoint(breakp);
	}
}
