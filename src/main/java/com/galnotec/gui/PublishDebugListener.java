/*
 * Publishes the root wob model of the project given at construction, with the first publish flag
 * set and the second clear.
 */
package com.galnotec.gui;

import com.galnotec.project.Project;

final class PublishDebugListener implements java.awt.event.ActionListener
{
	final Project project;
	final WF frame;
	PublishDebugListener(WF wf, Project project){frame=wf; this.project=project;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		com.galnotec.publish.WobPublisher.publish(true, false, project.getRootWobModel());
	}
}
