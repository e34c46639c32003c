/*
 * Forwards each property change it receives to the wrapped BoolParameter as its new boolean value.
 */
package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BoolParameterListener implements PropertyChangeListener
{

	final WireParameter.BoolParameter parameter;

	BoolParameterListener(WireParameter.BoolParameter boolparameter)
	{
		super();
		parameter = boolparameter;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// The event's new value must be a non-null Boolean, or the cast or unboxing throws before
		// setValue runs.
		boolean value = ((Boolean) evt.getNewValue()).booleanValue();
		parameter.setValue(value);
	}
}
