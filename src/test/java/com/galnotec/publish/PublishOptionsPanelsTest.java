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
import com.galnotec.project.ProjectTestSupport;

/**
 * A Project, its ProjectData (new ProjectData() reads System.getProperty with a hidden empty key),
 * the PublishDialog and the LicenseState (made by the licence check) are allocated without their
 * constructors. Every hidden property key is "", so one stored value serves all reads.
 */
public class PublishOptionsPanelsTest {

	private static Object get(Class c, Object target, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private static PublishDialog dialog(String stored) throws Exception {
		Project project = (Project) ProjectTestSupport.allocate(Project.class);
		Properties properties = new Properties();
		properties.setProperty("", stored);
		ProjectTestSupport.set(project, Project.class, "properties", properties);
		project.projectData = (ProjectData) ProjectTestSupport.allocate(ProjectData.class);
		PublishDialog dialog = (PublishDialog) ProjectTestSupport.allocate(PublishDialog.class);
		ProjectTestSupport.set(dialog, PublishDialog.class, "project", project);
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
		Object licenseState = get(LicenseManager.class, null, "licenseState");
		ProjectTestSupport.set(null, LicenseManager.class, "licenseState", ProjectTestSupport.allocate(LicenseState.class));
		try {
			PublishDialog dialog = dialog("0");
			LoadingBarOptionsPanel panel = new LoadingBarOptionsPanel(dialog.getProject(), dialog);
			GridBagLayout layout = (GridBagLayout) panel.getLayout();
			for (String side : new String[] { "fg", "bg" }) {
				int row = layout.getConstraints((Component) get(LoadingBarOptionsPanel.class, panel, side + "Label")).gridy;
				assertEquals(row, layout.getConstraints((Component) get(LoadingBarOptionsPanel.class, panel, side + "FileLabel")).gridy);
				assertEquals(row, layout.getConstraints((Component) get(LoadingBarOptionsPanel.class, panel, side + "ChangeButton")).gridy);
			}
		} finally {
			ProjectTestSupport.set(null, LicenseManager.class, "licenseState", licenseState);
		}
	}
}
