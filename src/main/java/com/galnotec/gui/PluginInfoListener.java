/*
 * Opens the shared handler's info dialog for the plugin named at construction; any exception is
 * printed rather than propagated.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;

final class PluginInfoListener implements java.awt.event.ActionListener
{
	final String pluginName;

	final WF frame;
	PluginInfoListener(WF wf, String pluginName){frame=wf; this.pluginName = pluginName;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		try{WobHandler.instance.showPluginInfoDialog(pluginName);}catch(Exception ex){ex.printStackTrace();}
	}
}
