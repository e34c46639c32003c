package com.galnotec.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.galnotec.project.Project;
import com.galnotec.utils.WFConstants;

/**
 * The project actions of the main window. A real create, save and reopen cannot run in a test:
 * creating a project needs the wob types (WobHandler loads none, their descriptor names are hidden),
 * a Project's field initializer new ProjectData() reads System.getProperty with a hidden empty key
 * (so no saved project can be read back), saving asks the licence state, which only the licence
 * check at start makes, and closing asks the user. WF itself is allocated without its constructor
 * (which runs the licence check); the tests check that each action starts its job in the window,
 * and that a reopen which cannot read the file opens nothing.
 */
public class ProjectActionsTest {

	static class RecordingWF extends WF {
		List calls;

		public void newProject() {
			calls.add("new");
		}

		public void loadProject() {
			calls.add("open");
		}

		public void closeActiveProject() {
			calls.add("close");
		}

		public void saveActiveProject() {
			calls.add("save");
		}

		public void activateProject(Project project) {
			calls.add("activate");
		}

		void addRecentProject(File file) {
			calls.add("recent");
		}
	}

	private static RecordingWF window() throws Exception {
		RecordingWF wf = (RecordingWF) GuiTestSupport.allocate(RecordingWF.class);
		wf.calls = new ArrayList();
		return wf;
	}

	@Test
	public void actionsStartTheirProjectJobs() throws Exception {
		RecordingWF wf = window();
		new NewProjectAction(wf, "", null).actionPerformed(null);
		new SaveProjectAction(wf, "", null).actionPerformed(null);
		new CloseProjectAction(wf, "", null).actionPerformed(null);
		new OpenProjectAction(wf, "", null).actionPerformed(null);
		assertEquals("[new, save, close, open]", wf.calls.toString());
	}

	@Test
	public void reopeningAnUnreadableFileOpensNothing() throws Exception {
		RecordingWF wf = window();
		WF.mainFrame = wf;
		File folder = File.createTempFile("reopen", "");
		folder.delete();
		folder.mkdirs();
		WFConstants.TMPFILES_FOLDER = folder;
		File file = new File(folder, "broken");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		new ProjectLoadThread(wf, file, null).run();
		assertEquals("[]", wf.calls.toString());
	}
}
