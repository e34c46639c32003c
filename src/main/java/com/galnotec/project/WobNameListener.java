package com.galnotec.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Renames the element to the new value of every property change it receives; a non-String value
 * throws ClassCastException, and null is passed on to setName.
 */
final class WobNameListener implements PropertyChangeListener
{

	final WobModel wobModel;

	WobNameListener(WobModel wobmodel)
	{
		super();
		this.wobModel = wobmodel;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		wobModel.setName((String) evt.getNewValue());
	}
}
