package com.galnotec.gui;

import com.galnotec.project.WobModel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Final class implementing a TreeSelectionListener to act on selection changes.
 */
final class ProjectTreeSelectionListener implements TreeSelectionListener
{
	final ProjectView projectView;
	final FoldersViewPanel treeHolder;
	/**
	 * Constructs a new ProjectTreeSelectionListener, using the specified
	 * FoldersViewPanel and the parent ProjectView.
	 */
	ProjectTreeSelectionListener(FoldersViewPanel treeHolder, ProjectView projectView)
	{
		this.treeHolder = treeHolder;
		this.projectView = projectView;
	}
	/**
	 * Called when the tree selection is changed - opens the chosen WOB
	 * or project file.
	 */
	public void valueChanged(TreeSelectionEvent tse)
	{
		if (treeHolder.updating)
			return;

		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)
				treeHolder.tree.getLastSelectedPathComponent();

		if (treeNode != null)
		{
			WobModel	mmodel = (WobModel) treeNode.getUserObject();
			if (projectView.getOpenedWobModel() != mmodel)
				projectView.getProject().getWobExplorer().
						openWobContents(mmodel, false);
		}
	}
}
