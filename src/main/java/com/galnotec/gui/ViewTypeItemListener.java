package com.galnotec.gui;

final class ViewTypeItemListener implements java.awt.event.ItemListener
{
	final WF wf;
	ViewTypeItemListener(WF wf){this.wf=wf;}

	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		if(e.getSource() == wf.iconsLargeMenuItem && e.getStateChange()==java.awt.event.ItemEvent.SELECTED)
		{
			WF.selectedViewType = 0;//update for future views
			if(WF.getActiveProject() != null)
				WF.getActiveProject().getWobExplorer().updateViewType();//update for existing view
		}
		else
		if(e.getSource() == wf.iconsSmallMenuItem && e.getStateChange()==java.awt.event.ItemEvent.SELECTED)
		{
			WF.selectedViewType = 2;//update for future views
			if(WF.getActiveProject() != null)
				WF.getActiveProject().getWobExplorer().updateViewType();//update for existing view
		}
		else
		if(e.getSource() == wf.iconsListMenuItem && e.getStateChange()==java.awt.event.ItemEvent.SELECTED)
		{
			WF.selectedViewType = 1;//update for future views
			if(WF.getActiveProject() != null)
				WF.getActiveProject().getWobExplorer().updateViewType();//update for existing view
		}
	}
}
