/*
 * Activates the project chosen in the open-projects combo box.
 */
package com.galnotec.gui;

import com.galnotec.project.Project;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ProjectComboListener implements ItemListener {

	final MainFrameInitializer initializer;

	ProjectComboListener(MainFrameInitializer i) {
		initializer = i;
	}

	public void itemStateChanged( ItemEvent i ) {
		// Only SELECTED events count, since a selection change also fires DESELECTED for the
		// previous item.
		if (i.getStateChange() == ItemEvent.SELECTED) {
			initializer.frame.activateProject( (Project) WF.openProjectsBox.getSelectedItem() );
		}
	}

}
