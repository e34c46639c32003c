/*
 * Opens the properties dialog for the model behind a layer label's target area, then repaints the
 * main window.
 */
package com.galnotec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This action shows the layer's properties dialog.
 */
final class ShowPropertiesAction implements ActionListener
{
	final LayerLabel owner;
	ShowPropertiesAction(LayerLabel owner)
	{
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent ae)
	{
		owner.getTargetArea()._getWobModel().showProperties(null);
		// The whole main frame is repainted so anything the properties call changed is redrawn.
		WF.mainFrame.repaint();
	}
}
