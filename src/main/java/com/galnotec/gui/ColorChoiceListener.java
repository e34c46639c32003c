/*
 * When its item becomes selected, sets the shared default wire color to this listener's fixed ID;
 * deselection events are ignored.
 */
package com.galnotec.gui;

import com.galnotec.project.WireModel;

import java.awt.event.ItemEvent;

final class ColorChoiceListener implements java.awt.event.ItemListener
{
	final int colorID;
	ColorChoiceListener(int colorID){this.colorID=colorID;}
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			WireModel.defaultColorID = colorID;
		}
	}
}
