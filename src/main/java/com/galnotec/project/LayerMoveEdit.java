/*
 * Records moving an operator area to another place in a scene's layer order; undo and redo put it
 * back at the old or new index and repaint the scene.
 */
package com.galnotec.project;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Keeps history for moving an operator area to another layer of a scene
 *
 * @see javax.swing.undo.AbstractUndoableEdit
 */
final class LayerMoveEdit extends AbstractUndoableEdit
{
	final WobModel scene;

	final OperatorAreaModel layer;

	final int oldIndex;

	final int newIndex;

	LayerMoveEdit(WobModel scene, OperatorAreaModel layer, int oldIndex, int newIndex)
	{
		super();
		this.scene = scene;
		this.layer = layer;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}

	@Override
	public void undo()
	{
		super.undo();

		// Removing before inserting keeps the layer listed once, and the index then counts
		// positions among the other layers.
		scene.childrenLayerOrder.removeElement(layer);
		scene.childrenLayerOrder.insertElementAt(layer, oldIndex);
		scene.repaintView();
	}

	@Override
	public void redo()
	{
		super.redo();

		scene.childrenLayerOrder.removeElement(layer);
		scene.childrenLayerOrder.insertElementAt(layer, newIndex);
		scene.repaintView();
	}
}
