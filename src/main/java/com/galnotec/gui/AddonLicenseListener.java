/*
 * Opens the license of the add-on named at construction; any exception is printed rather than
 * propagated to the event thread.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;

final class AddonLicenseListener implements java.awt.event.ActionListener
{
	final String addonName;
	final WF frame;
	AddonLicenseListener(WF wf, String addonName){frame=wf; this.addonName = addonName;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		try{WobHandler.showAddonLicense(addonName);}catch(Exception ex){ex.printStackTrace();}
	}
}
