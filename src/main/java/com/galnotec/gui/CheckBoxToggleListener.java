/*
 * Opens the port table dialog when the firing check-box menu item becomes checked and closes it
 * otherwise.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

final class CheckBoxToggleListener implements java.awt.event.ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		if(((javax.swing.JCheckBoxMenuItem)e.getSource()).isSelected())
			PortTablePanel.openDialog();
		else PortTablePanel.closeDialog();
	}
}
