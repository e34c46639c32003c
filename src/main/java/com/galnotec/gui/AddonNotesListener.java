/*
 * Opens the notes of the add-on named at construction; any exception is printed rather than
 * propagated to the event thread.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;

final class AddonNotesListener implements java.awt.event.ActionListener
{
	final String addonName;
	final WF frame;
	AddonNotesListener(WF wf, String addonName){frame=wf; this.addonName = addonName;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		try{WobHandler.showAddonNotes(addonName);}catch(Exception ex){ex.printStackTrace();}
	}
}
