package com.galnotec.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action switches the wire between color IDs 4 and 0, and blinkStateDescreet records which
 * one was set last, so repeated firing alternates the two.
 */
final class WireBlinkToggleListener implements ActionListener
{

	final WireModel wire;

	WireBlinkToggleListener(WireModel wiremodel)
	{
		super();
		wire = wiremodel;
	}

	public void actionPerformed(ActionEvent e)
	{
		// A true flag means 0 was set last, so 4 is set now and the flag is cleared.
		if(wire.blinkStateDescreet)
		{
			wire.setColorID(4);
			wire.blinkStateDescreet = false;
		}
		else
		{
			wire.setColorID(0);
			wire.blinkStateDescreet = true;
		}
	}
}
