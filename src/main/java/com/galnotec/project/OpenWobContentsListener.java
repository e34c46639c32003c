package com.galnotec.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On each action, opens followingWob's contents in the explorer of the project reached through
 * wobModel.
 */
final class OpenWobContentsListener implements ActionListener
{

	/**
	 * The element whose contents are opened; wobModel is used only to reach the project and
	 * explorer.
	 */
	final WobModel followingWob;

	final WobModel wobModel;

	OpenWobContentsListener(WobModel wobmodel, WobModel wobmodel1)
	{
		super();
		wobModel = wobmodel;
		followingWob = wobmodel1;
	}

	public void actionPerformed(ActionEvent e)
	{
		wobModel.getProject().getWobExplorer().openWobContents(followingWob, false);
	}
}
