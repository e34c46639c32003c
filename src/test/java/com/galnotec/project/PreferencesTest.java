package com.galnotec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import com.galnotec.gui.WF;

public class PreferencesTest {

	/**
	 * What Preferences.writeExternal writes, Preferences.readExternal reads back through the
	 * ResolvingObjectInputStream that PreferencesLoader reads with. Neither Preferences nor the main frame whose bounds it saves can be
	 * constructed (both end at a hidden empty property key), so they are allocated without their
	 * constructors and the stream calls are made on them directly.
	 */
	@Test
	public void preferencesReadBack() throws Exception {
		WF frame = WF.mainFrame;
		Properties properties = Preferences.properties;
		try {
			readBack();
		} finally {
			WF.mainFrame = frame;
			Preferences.properties = properties;
		}
	}

	private void readBack() throws Exception {
		Preferences.properties = new Properties();
		Preferences.defaultFolders = new Hashtable();
		Preferences.defaultFolders.put("k", new File("folder"));
		Preferences.recentlyOpened = new Vector();
		Preferences.recentlyOpened.addElement(new File("recent.wf"));
		ProjectTestSupport.set(null, Preferences.class, "snapIcons", Boolean.TRUE);
		ProjectTestSupport.set(null, Preferences.class, "browserPath", new File("browser"));
		WF.mainFrame = (WF) ProjectTestSupport.allocate(WF.class);
		Preferences prefs = (Preferences) ProjectTestSupport.allocate(Preferences.class);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		prefs.writeExternal(out);
		out.close();

		Preferences.defaultFolders = null;
		Preferences.recentlyOpened = null;
		ProjectTestSupport.set(null, Preferences.class, "snapIcons", Boolean.FALSE);
		ProjectTestSupport.set(null, Preferences.class, "browserPath", null);
		prefs.readExternal(new com.galnotec.ResolvingObjectInputStream(new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()))));

		assertTrue(Preferences.isSnapIcons());
		assertEquals(new File("browser"), Preferences.getBrowserPath());
		assertEquals(new File("folder"), Preferences.defaultFolders.get("k"));
		assertEquals(new File("recent.wf"), Preferences.recentlyOpened.elementAt(0));
		assertEquals(new Rectangle(), Preferences.getStartupBounds());
	}
}
