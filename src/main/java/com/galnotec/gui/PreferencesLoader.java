/*
 * Startup task that registers an editor kit for a content type, starts log output, then loads the
 * frame's preferences from a serialized file in the program resources folder. A missing or
 * unreadable file yields fresh preferences with the recently opened list initialized, so
 * frame.preferences is assigned on every path that returns normally.
 */
package com.galnotec.gui;

import com.galnotec.LogOutput;
import com.galnotec.utils.WFConstants;

import java.io.File;
import java.io.FileInputStream;

final class PreferencesLoader implements Runnable
{
	final WF frame;
	PreferencesLoader(WF wf){frame=wf;}

	public void run()
	{
		javax.swing.JEditorPane.registerEditorKitForContentType(
				decrypt("")
				, com.galnotec.utils.ResourceEditorKit.class.getName());

		// A logging failure is printed and loading still continues.
		try{LogOutput.start();}catch(Exception e){e.printStackTrace();}

		File f = new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decrypt(
				""
		));
		if(!f.exists())
		{
			frame.preferences = new com.galnotec.project.Preferences();
			frame.preferences.initRecentlyOpened();
			return;
		}

		try
		{
			FileInputStream fis = new FileInputStream(f);
			java.io.ObjectInputStream ois = new com.galnotec.ResolvingObjectInputStream(new java.io.BufferedInputStream(fis));
			frame.preferences = (com.galnotec.project.Preferences) ois.readObject();
			fis.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			frame.preferences = new com.galnotec.project.Preferences();
			frame.preferences.initRecentlyOpened();
		}
	}
	/**
	 * XORs each character with one of five fixed values picked by index modulo 5; applying it
	 * again restores the input.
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
			case 0: x=20;break;
			case 1: x=27;break;
			case 2: x=80;break;
			case 3: x=25;break;
			default: x=48;break;
			}
			
			b ^= x;
			c[i] = b;
		}
		
		return new String(c);
	}
}
