/*
 * Any action it receives cancels the port table panel's pick mode.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

final class SimpleActionListener implements java.awt.event.ActionListener
{

	public void actionPerformed(ActionEvent e)
	{
		PortTablePanel.cancelPickMode();
	}
}
