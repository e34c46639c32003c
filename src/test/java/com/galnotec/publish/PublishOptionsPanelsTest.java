package com.galnotec.publish;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;

import com.galnotec.LicenseManager;
import com.galnotec.LicenseState;
import com.galnotec.project.Project;
import com.galnotec.project.ProjectData;

import sun.misc.Unsafe;

/**
 * A Project, its ProjectData (new ProjectData() reads System.getProperty with a hidden empty key),
 * the PublishDialog and the LicenseState (made by the licence check) are allocated without their
 * constructors. Every hidden property key is "", so one stored value serves all reads.
 */
public class PublishOptionsPanelsTest {

	private static Object allocate(Class c) throws Exception {
		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		return ((Unsafe) f.get(null)).allocateInstance(c);
	}

	private static Object field(Class c, Object target, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null)
			f.set(target, value);
		return f.get(target);
	}

	private static PublishDialog dialog(String stored) throws Exception {
		Project project = (Project) allocate(Project.class);
		Properties properties = new Properties();
		properties.setProperty("", stored);
		field(Project.class, project, "properties", properties);
		project.projectData = (ProjectData) allocate(ProjectData.class);
		PublishDialog dialog = (PublishDialog) allocate(PublishDialog.class);
		field(PublishDialog.class, dialog, "project", project);
		return dialog;
	}

	/** The percent field shows the saved percentage (5; the level read refuses values above 8). */
	@Test
	public void percentFieldShowsSavedValue() throws Exception {
		assertEquals(5, new DirectSettingsPanel(dialog("5")).getPercent(), 0);
	}

	/** Each caption shares the row of its own file name and change button. */
	@Test
	public void captionsStandOnTheirOwnRows() throws Exception {
		Object licenseState = field(LicenseManager.class, null, "licenseState", null);
		field(LicenseManager.class, null, "licenseState", allocate(LicenseState.class));
		try {
			PublishDialog dialog = dialog("0");
			LoadingBarOptionsPanel panel = new LoadingBarOptionsPanel(dialog.getProject(), dialog);
			GridBagLayout layout = (GridBagLayout) panel.getLayout();
			for (String side : new String[] { "fg", "bg" }) {
				int row = layout.getConstraints((Component) field(LoadingBarOptionsPanel.class, panel, side + "Label", null)).gridy;
				assertEquals(row, layout.getConstraints((Component) field(LoadingBarOptionsPanel.class, panel, side + "FileLabel", null)).gridy);
				assertEquals(row, layout.getConstraints((Component) field(LoadingBarOptionsPanel.class, panel, side + "ChangeButton", null)).gridy);
			}
		} finally {
			Field f = LicenseManager.class.getDeclaredField("licenseState");
			f.setAccessible(true);
			f.set(null, licenseState);
		}
	}
}
