package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Sets the wrapped NumberParameter to the numeric new value of each property change it receives.
 */
final class NumberParameterListener implements PropertyChangeListener
{

	final WireParameter.NumberParameter parameter;

	NumberParameterListener(WireParameter.NumberParameter numberparameter)
	{
		super();
		parameter = numberparameter;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only a non-null Double is accepted; other Number types fail the cast instead of being
		// converted.
		double value = ((Double) evt.getNewValue()).doubleValue();
		parameter.setValue(value);
	}
}
