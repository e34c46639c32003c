package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Turns each property change's Boolean new value into a setEnabled call on the wrapped wire.
 */
final class WireEnabledListener implements PropertyChangeListener
{

	final WireModel wire;

	WireEnabledListener(WireModel wiremodel)
	{
		wire = wiremodel;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// A null or non-Boolean value throws before the wire is changed.
		boolean enable = ((Boolean) evt.getNewValue()).booleanValue();
		wire.setEnabled(enable);
	}
}
