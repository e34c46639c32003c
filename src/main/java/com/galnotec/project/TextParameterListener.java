package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores each property change's new value, cast to String, in the wrapped TextParameter.
 */
final class TextParameterListener implements PropertyChangeListener
{

	final WireParameter.TextParameter parameter;

	TextParameterListener(WireParameter.TextParameter textparameter)
	{
		super();
		parameter = textparameter;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// A null new value passes the cast and reaches setValue, but a non-String throws
		// ClassCastException.
		String value = (String) evt.getNewValue();
		parameter.setValue(value);
	}
}
