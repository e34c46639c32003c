/*
 * Shows the wire table panel when the firing check-box menu item becomes checked and hides it
 * otherwise.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;

final class ActiveToggleListener implements java.awt.event.ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		if(((javax.swing.JCheckBoxMenuItem)e.getSource()).isSelected())
			WireTablePanel.showPanel();
		else WireTablePanel.hidePanel();
	}
	
}
