/*
 * Dispatches main-menu commands by comparing the action command with a chain of decoded constants
 * and running the matching frame, project or window operation; an unmatched command does nothing.
 * Several branches call WF.getActiveProject() without a null check, so those commands need an open
 * project.
 */
package com.galnotec.gui;

import com.galnotec.project.Preferences;
import com.galnotec.project.Project;
import com.galnotec.utils.WFUtils;

import javax.swing.JSeparator;

class MenuActionListener implements java.awt.event.ActionListener
{
	final WF frame;
	MenuActionListener(WF wf){frame=wf;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Each test decodes its constant anew; the first equal command wins and the later branches
		// are not tested.
		if(e.getActionCommand().equals(decrypt(
				""
				)))
		{
			Preferences.showPreferencesDialog();
		}
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			frame.exitApplication();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			frame.saveActiveProjectAs();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WF.getActiveProject().editProperties();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WF.getActiveProject().getResourceManager().editResources();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WF.wobHandler.installAddonPrompt();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WF.showCenteredWindow(new com.galnotec.gui.misc.SplashWindow(WF.mainFrame));
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			frame.updateManager.checkForUpdates(false);
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WFUtils.showWelcomeDialog(WF.mainFrame);
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WF.showConsole(true);
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
		{
			// Flips the shared bundling flag, then recomputes and repaints the wire positions in
			// the open project's icon pane so the change shows at once; with no project only the
			// flag changes.
			WF.bundleWires = !WF.bundleWires;
			WF appContext = WF.mainFrame;
			Project active = WF.getActiveProject();
			if(active != null)
			{
				active.getWobExplorer().getWobContentsPane().getIconPane().updateAllWirePositions();
				active.getWobExplorer().getWobContentsPane().getIconPane().repaint();
			}
		}
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WF.getActiveProject().getWobExplorer().toggleFoldersView();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			WF.mainFrame.toggleWobLibrary();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
			CanvasPanel.toggleZoomWindow();
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
		{
			if(WF.getActiveProject() != null)
				WF.getActiveProject().getWobExplorer().getWobContentsPane().getLayoutPane().toggleLayersView();
		}
		else if(e.getActionCommand().equals(decrypt(
				""
				)))
		{
			// A parented toolbar means it is showing, so the bottom panel is rebuilt with only the
			// top panel; otherwise it gets toolbar, separator and top panel, added in that order.
			// removeAll first keeps components from being added twice, and validate lays the frame
			// out again.
			if(frame.toolBar.getParent() != null)
			{
				frame.bottomPanel.removeAll();
				frame.bottomPanel.add(decrypt(""), frame.topPanel);
			}
			else
			{
				frame.bottomPanel.removeAll();
				frame.bottomPanel.add(decrypt(""), frame.toolBar);
				frame.bottomPanel.add(decrypt(""), new JSeparator());
				frame.bottomPanel.add(decrypt(""), frame.topPanel);
			}
			frame.validate();
		}
	}

	/**
	 * The same position-keyed XOR with its own five values, so index 3 uses 49.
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
			case 0: x = 25; break;
			case 1: x = 59; break;
			case 2: x = 98; break;
			case 3: x = 49; break;
			default: x = 127; break;
			}
			
			b ^= x;
			c[i] = b;
		}
		
		return new String(c);
	}
}
