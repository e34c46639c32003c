/*
 * Loads the project whose file path is the clicked menu item's text, passing null as the second
 * argument.
 */
package com.galnotec.gui;

import java.io.File;

final class RecentProjectListener implements java.awt.event.ActionListener
{
	final WF frame;
	RecentProjectListener(WF wf){frame=wf;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		frame.loadProject(new File(((javax.swing.JMenuItem)e.getSource()).getText()), null);
	}
}
