package com.galnotec.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import com.galnotec.LicenseDialog;
import com.galnotec.LicenseManager;
import com.galnotec.WobHandler;
import com.galnotec.project.Preferences;
import com.galnotec.project.Project;

/**
 * The editor's start behind main's stop line (main sets a system property under a hidden empty
 * name, which the JDK refuses), run as main would go on: new WF(). main's order address is a
 * hidden text too, so its URL fails and stays null, and WF's field initializers need it: the tests
 * give one. The start then stops where the JDK refuses a hidden empty string; each test runs up to
 * such a line and checks what was done before it:
 * - the licence dialog's constructor stops (its registration dialog adds to a BorderLayout under an
 *   empty constraint), so its trial button is pressed on a dialog allocated without it;
 * - init: MainStartupTask stops at System.getProperty(""), MainFrameInitializer in new WobHandler()
 *   (the folders named by the launcher's hidden arguments are null), so no main window is built;
 * - a new project: no wob type loads (their folders are hidden), and new ProjectData() would stop it.
 */
public class EditorStartTest {

	/** The editor window, allocated without its constructor (which runs the licence check); records its init. */
	static class StartedWF extends WF {
		volatile boolean initDone;

		public void init() {
			super.init();
			initDone = true;
		}
	}

	/** The licence dialog past its constructor, which stops. */
	static class TrialDialog extends LicenseDialog {
		boolean visible = true;

		TrialDialog() {
			super(null);
		}

		public void setVisible(boolean b) {
			visible = b;
		}
	}

	@Test
	public void startWithoutSerialOpensTheLicenceDialog() throws Exception {
		WF.orderURL = new URL("http://localhost/");
		LicenseManager.setEditionLock(-1);
		try {
			new WF();
			fail();
		} catch (IllegalArgumentException e) {
			boolean inDialog = false;
			for (StackTraceElement element : e.getStackTrace()) {
				inDialog |= element.getClassName().equals(LicenseDialog.class.getName()) && element.getMethodName().equals("<init>");
			}
			assertTrue(inDialog);
		}
		assertEquals(UIManager.getSystemLookAndFeelClassName(), Preferences.properties.getProperty(""));
		assertTrue(LicenseManager.isTryout());
		assertEquals(LicenseManager.EDITION_ENTERPRISE, LicenseManager.getLicenseType());
	}

	@Test
	public void trialButtonStartsTheEditor() throws Exception {
		WF.orderURL = new URL("http://localhost/");
		LicenseManager.setEditionLock(-1);
		StartedWF wf = (StartedWF) GuiTestSupport.allocate(StartedWF.class);
		try {
			SwingUtilities.invokeAndWait(new PreferencesLoader(wf));
		} catch (InvocationTargetException e) {
			// new Preferences() stops after setting the look and feel (System.getProperties().getProperty("") is null)
		}
		TrialDialog dialog = (TrialDialog) GuiTestSupport.allocate(TrialDialog.class);
		dialog.visible = true;
		GuiTestSupport.set(dialog, LicenseDialog.class, "manager", new LicenseManager(wf));
		JComboBox editions = new JComboBox(new String[] { "", "", "" });
		editions.setSelectedIndex(0);
		GuiTestSupport.set(dialog, LicenseDialog.class, "licenseTypeCombo", editions);

		// every button's action command is a hidden empty string: each takes the first branch, the trial
		Constructor c = Class.forName("com.galnotec.LicenseDialogButtonListener").getDeclaredConstructor(LicenseDialog.class);
		c.setAccessible(true);
		((ActionListener) c.newInstance(dialog)).actionPerformed(new ActionEvent(dialog, 0, ""));
		for (int i = 0; i < 300 && !wf.initDone; i++) {
			Thread.sleep(100);
		}

		assertTrue(wf.initDone);
		assertFalse(dialog.visible);
		assertTrue(LicenseManager.isTryout());
		assertEquals(LicenseManager.EDITION_PROFESSIONAL, LicenseManager.getLicenseType());
		assertSame(wf, WF.mainFrame);
		assertNotNull(wf.getUpdateManager());
		assertNotNull(WobHandler.helpSet);
		assertNull(wf.getWobLibrary());
	}

	/** F1 and the toolbar's help button: the main help set loads; its start topic is hidden, so no ID of the empty help set. */
	@Test
	public void helpButtonOpensTheMainHelp() throws Exception {
		WF.helpSet = null;
		WF.helpBroker = null;
		WF.mainFrame = (WF) GuiTestSupport.allocate(StartedWF.class);
		try {
			new HelpAction(null, "", null).actionPerformed(new ActionEvent(this, 0, ""));
			fail();
		} catch (javax.help.BadIDException e) {
			assertNotNull(WF.helpSet);
			assertNotNull(GuiTestSupport.get(null, WF.class, "helpFrame"));
		}
	}

	@Test
	public void newProjectFindsNoWobTypeToMakeItOf() throws Exception {
		java.lang.reflect.Method loadWobs = WobHandler.class.getDeclaredMethod("loadWobs");
		loadWobs.setAccessible(true);
		loadWobs.invoke(null);
		assertNull(WobHandler.getFastAccessData(""));
		assertNull(Project.createNewProject());
	}
}
