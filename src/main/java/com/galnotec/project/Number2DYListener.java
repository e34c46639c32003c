package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Writes the new value of each property change into the Y coordinate of the wrapped
 * Number2DParameter; Number2DXListener handles X.
 */
final class Number2DYListener implements PropertyChangeListener
{

	final WireParameter.Number2DParameter parameter;

	Number2DYListener(WireParameter.Number2DParameter number2dparameter)
	{
		super();
		parameter = number2dparameter;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// The new value must be a non-null Double; an Integer or other Number throws here.
		double value = ((Double) evt.getNewValue()).doubleValue();
		parameter.setY(value);
	}
}
