/*
 * Publishes the root wob model of the project given at construction, rather than the active
 * project, with both publish flags clear.
 */
package com.galnotec.gui;

import com.galnotec.project.Project;

final class PublishListener implements java.awt.event.ActionListener
{
	final Project project;
	final WF frame;
	PublishListener(WF wf, Project project){frame=wf; this.project=project;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		com.galnotec.publish.WobPublisher.publish(false, false, project.getRootWobModel());
	}
}
