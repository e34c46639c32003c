/*
 * Asks the user to confirm uninstalling the add-on named at construction, and uninstalls it only
 * on OK; any failure is printed, not thrown.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.utils.WFUtils;

final class AddonUninstallListener implements java.awt.event.ActionListener
{
	final String addonName;

	final WF frame;
	AddonUninstallListener(WF wf, String addonName){frame=wf; this.addonName = addonName;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		try
		{
			final String MESSAGE = Messages.getString(
					decrypt("")
					);
			String testString = WFUtils.format(
					MESSAGE, new Object[]{addonName});
					int res = javax.swing.JOptionPane.showConfirmDialog(WF.mainFrame, testString, Messages.getString(
							decrypt("")
							), javax.swing.JOptionPane.OK_CANCEL_OPTION);
					// JOptionPane gives OK_OPTION and YES_OPTION the same value 0, so this matches
					// the OK button; Cancel or closing the dialog does nothing.
					if(res == javax.swing.JOptionPane.YES_OPTION)
					{
						WobHandler.uninstallAddon(addonName);
					}
		}
		catch(Exception ex){ex.printStackTrace();}
	}

	/**
	 * XORs each character with one of five fixed values chosen by index modulo 5 (index 7 uses
	 * 68); applying it twice returns the input.
	 */
	private static String decrypt(String s)
	{
		char[] c = s.toCharArray();
		for(int i = 0, length=c.length; i < length; i++)
		{
			char b = c[i];
			int x;
			switch(i % 5)
			{
			case 0: x = 45; break;
			case 1: x = 19; break;
			case 2: x = 68; break;
			case 3: x = 60; break;
			default: x = 80; break;
			}
			
			b ^= x;
			c[i] = b;
		}
		
		return new String(c);
	}
}
