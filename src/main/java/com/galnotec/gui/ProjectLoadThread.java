package com.galnotec.gui;

import com.galnotec.project.Project;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Loads a project file (or, without a file, the one the user chooses in the
 * given folder) and opens it in the editor.
 */
final class ProjectLoadThread extends Thread {

	final WF owner;

	private final File file;

	private final File folder;

	ProjectLoadThread(WF owner, File file, File folder) {
		super();
		this.owner = owner;
		this.file = file;
		this.folder = folder;
	}

	public void run() {
		Project project;
		if (file == null)
			project = Project.loadProjectPrompt(true, folder);
		else
			project = Project.loadProject(file, false);
		if (project == null)
			return;
		SwingUtilities.invokeLater(() -> {
			owner.activateProject(project);
			owner.addRecentProject(project.getLoadedFrom());
			project.getUndoManager()._discardAllEdits();
		});
	}
}
