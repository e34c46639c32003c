/*
 * Highlights a WobView while something is dragged over it. The hover flag is set on drag enter and
 * cleared on drag exit or drop.
 */
package com.galnotec.gui;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

final class DropHighlightListener extends DropTargetAdapter {

	final WobView target;

	DropHighlightListener(WobView wob) {
		target = wob;
	}

	@Override
	public void dragEnter( DropTargetDragEvent e ) {
		target.setHovered( true );
	}

	@Override
	public void dragExit( DropTargetEvent e ) {
		target.setHovered( false );
	}

	/**
	 * Only clears the highlight. It neither accepts nor rejects the drop.
	 */
	public void drop( DropTargetDropEvent evt ) {
		target.setHovered( false );
	}

}
