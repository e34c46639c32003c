/*
 * Publishes the root wob model of the project given at construction, with the first publish flag
 * clear and the second set.
 */
package com.galnotec.gui;

import com.galnotec.project.Project;

final class PublishWithOptionListener implements java.awt.event.ActionListener
{
	final Project project;
	final WF frame;
	PublishWithOptionListener(WF wf, Project project){frame=wf; this.project=project;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		com.galnotec.publish.WobPublisher.publish(false, true, project.getRootWobModel());
	}
}
