package com.galnotec.project;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Keeps a TargetAreaView in line with its operator area model: takes the view off
 * the canvas once the area is gone, follows the area's bounds and visibility, and
 * gives the view the focus when its wob is the single selection.
 */
final class ResourceListPanel implements PropertyChangeListener
{
	final TargetAreaView view;

	final Component focusComponent;

	ResourceListPanel(TargetAreaView view)
	{
		this.view = view;
		this.focusComponent = view;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		OperatorAreaModel model = view._getModel();
		WobModel wob = model.getWobModel();
		if (wob.getOperatorAreaModel() != model || wob.getParent() == null
				|| !wob.getParent().getChildren().contains(wob))
		{
			if (view.getParent() != null)
				view.removeFromCanvas();
			return;
		}
		view.setVisible(model.isVisibleOnStage());
		view._updateBounds();
		view.update();
		if (view.isWobSingleSelected() && !focusComponent.hasFocus())
			SwingUtilities.invokeLater(new FocusRequestTask(this));
		view.repaint();
	}
}
