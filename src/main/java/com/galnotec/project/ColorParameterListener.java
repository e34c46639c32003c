package com.galnotec.project;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes each property change's new value, taken as a Color, to the wrapped ColorParameter.
 */
final class ColorParameterListener implements PropertyChangeListener
{

	final WireParameter.ColorParameter parameter;

	ColorParameterListener(WireParameter.ColorParameter colorparameter)
	{
		super();
		parameter = colorparameter;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// A new value of any other type throws ClassCastException here, while null passes the cast
		// and reaches setValue.
		Color value = (Color) evt.getNewValue();
		parameter.setValue(value);
	}
}
