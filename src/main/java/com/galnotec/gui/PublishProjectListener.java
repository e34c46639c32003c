/*
 * Publishes whichever project is active at click time, so one must be open.
 */
package com.galnotec.gui;

final class PublishProjectListener implements java.awt.event.ActionListener
{
	final WF frame;
	PublishProjectListener(WF wf){frame=wf;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		WF.getActiveProject().publish();
	}
}
