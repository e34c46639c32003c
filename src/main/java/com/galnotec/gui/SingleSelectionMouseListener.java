/*
 * A plain press makes the label's owner model the single selection. A later release starts editing
 * the label only if the model is single-selected and its data number is -1.
 */
package com.galnotec.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Klasse "SingleSelectionMouseListener": final class implements MouseListener
final class SingleSelectionMouseListener extends MouseAdapter
{
    final WobNameLabel panel;
    SingleSelectionMouseListener(WobNameLabel panel) {
        this.panel = panel;
    }
    
    @Override
    public void mouseReleased(MouseEvent event) {
        // Because the plain press has already set the single selection, one click on a model with
        // data number -1 goes straight into editing.
        if (panel.owner.getModel().getDataNo() == -1 && panel.owner.getModel().isSingleSelected())
            panel.startEditing();
    }
    
    @Override
    public void mousePressed(MouseEvent event) {
        // With Alt or Ctrl held, the current selection is left as it is.
        if (!event.isAltDown() && !event.isControlDown())
            panel.owner.getModel().setSingleSelection();
    }
}
