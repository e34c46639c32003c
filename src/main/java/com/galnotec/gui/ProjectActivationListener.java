/*
 * Holds one project from construction, so each instance activates that same project in the frame
 * whenever its action fires.
 */
package com.galnotec.gui;

import com.galnotec.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectActivationListener implements ActionListener {

	final Project project;
	final WF frame;

	ProjectActivationListener(WF a, Project p) {
		frame = a;
		project = p;
	}

	public void actionPerformed( ActionEvent e ) {
		frame.activateProject( project );
	}

}
