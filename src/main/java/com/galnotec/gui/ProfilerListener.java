/*
 * Opens the profiler dialog on the root wob model of the project given at construction, not of the
 * active project.
 */
package com.galnotec.gui;

import com.galnotec.project.Project;

final class ProfilerListener implements java.awt.event.ActionListener
{
	final Project project;
	final WF frame;
	ProfilerListener(WF wf, Project p){frame=wf; this.project=p;}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{		
		com.galnotec.profiler.ProfilerDialog.show(project.getRootWobModel());		
	}
}
