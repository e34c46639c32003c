/*
 * Turns action events into navigation in the project view, chosen by the event id.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProjectViewActionListener implements ActionListener {

	final ProjectView view;

	public ProjectViewActionListener(ProjectView a) {
		view = a;
	}

	public void actionPerformed( ActionEvent evt ) {
		// One id moves up, one moves back and one moves forward. Any other id is ignored.
		if (evt.getID() == 6) {
			view.navigateUp();
		}
		else if (evt.getID() == 11) {
			view.navigateBack();
		}
		else if (evt.getID() == 12) {
			view.navigateForward();
		}
	}

}
