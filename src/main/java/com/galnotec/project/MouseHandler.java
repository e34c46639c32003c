/*
 * Turns mouse input on a TargetAreaView into selection, popup and double-click calls on its wob,
 * and into moves or resizes of its operator area. A press stores the grabbed handle in the view's
 * dashOffset, the press point and the start bounds, and opens a compound undo edit. Each drag
 * recomputes the area from that start, and the release resets dashOffset and closes the compound,
 * so a whole drag undoes as one step.
 */
package com.galnotec.project;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Mouse handling of a TargetAreaView on the stage: selects the wob, moves the
 * area or resizes it by its handles, and opens the wob's popup menu.
 */
final class MouseHandler extends MouseAdapter implements MouseMotionListener
{
	final TargetAreaView view;

	MouseHandler(TargetAreaView view)
	{
		this.view = view;
	}

	/**
	 * Corner handles need both directions resizable and edge handles only their own; a point on no
	 * active handle means the whole area moves.
	 */
	private int handleAt(Point p)
	{
		boolean h = view.isHorizontallyResizable();
		boolean v = view.isVerticallyResizable();
		if (h && v && view.handleTopLeft.contains(p)) return TargetAreaView.HANDLE_TOP_LEFT;
		if (h && v && view.handleTopRight.contains(p)) return TargetAreaView.HANDLE_TOP_RIGHT;
		if (h && v && view.handleBottomLeft.contains(p)) return TargetAreaView.HANDLE_BOTTOM_LEFT;
		if (h && v && view.handleBottomRight.contains(p)) return TargetAreaView.HANDLE_BOTTOM_RIGHT;
		if (v && view.handleTop.contains(p)) return TargetAreaView.HANDLE_TOP;
		if (v && view.handleBottom.contains(p)) return TargetAreaView.HANDLE_BOTTOM;
		if (h && view.handleLeft.contains(p)) return TargetAreaView.HANDLE_LEFT;
		if (h && view.handleRight.contains(p)) return TargetAreaView.HANDLE_RIGHT;
		return TargetAreaView.HANDLE_MOVE;
	}

	/**
	 * Indexed by the value handleAt returns, so the order has to follow the values of the HANDLE_
	 * constants.
	 */
	private static final int[] cursors = { Cursor.DEFAULT_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
			Cursor.E_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR,
			Cursor.W_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR, Cursor.MOVE_CURSOR };

	public void mouseMoved(MouseEvent e)
	{
		view.setCursor(Cursor.getPredefinedCursor(cursors[handleAt(e.getPoint())]));
	}

	public void mousePressed(MouseEvent e)
	{
		view.requestFocus();
		WobModel wob = view._getWobModel();
		// Pressing an unselected wob selects it, adding to the selection with Shift; pressing a
		// selected wob leaves the selection as it is.
		if (!wob.isSelected())
		{
			if (e.isShiftDown())
				wob.setSelected(true);
			else
				wob.setSingleSelection();
		}
		// Returns before a drag starts, so no compound edit is opened.
		if (e.isPopupTrigger())
		{
			wob.showPopup(e.getX(), e.getY(), view);
			return;
		}
		if (e.getClickCount() == 2)
		{
			wob.doubleClick();
			return;
		}
		view.dashOffset = handleAt(e.getPoint());
		// Parent coordinates, because the view itself moves as the area changes during the drag.
		view.anchorPoint = SwingUtilities.convertPoint(view, e.getPoint(), view.getParent());
		view.bounds = new Rectangle(view._getModel().getOperatorArea());
		wob.getProject().getUndoManager().startCompound(Messages.getString(""));
	}

	public void mouseDragged(MouseEvent e)
	{
		if (view.dashOffset == TargetAreaView.HANDLE_NONE)
			return;
		Point p = SwingUtilities.convertPoint(view, e.getPoint(), view.getParent());
		int dx = p.x - view.anchorPoint.x;
		int dy = p.y - view.anchorPoint.y;
		OperatorAreaModel model = view._getModel();
		// Snaps start plus offset to the grid: bounds.x 13, dx 10, grid 8 gives round(23/8.0) = 3,
		// so dx becomes 24 - 13 = 11 and the edge lands on 24.
		if (model.isSnapToGrid())
		{
			int grid = view._getWobModel().getParent().getDisplayGridSize();
			dx = Math.round((view.bounds.x + dx) / (float) grid) * grid - view.bounds.x;
			dy = Math.round((view.bounds.y + dy) / (float) grid) * grid - view.bounds.y;
		}
		Rectangle r = new Rectangle(view.bounds);
		int handle = view.dashOffset;
		if (handle == TargetAreaView.HANDLE_MOVE)
		{
			r.translate(dx, dy);
		}
		else
		{
			// Left and top handles shift the origin and shrink the size by the same amount, so the
			// opposite edge stays put.
			if (handle == TargetAreaView.HANDLE_LEFT || handle == TargetAreaView.HANDLE_TOP_LEFT
					|| handle == TargetAreaView.HANDLE_BOTTOM_LEFT)
			{
				r.x += dx;
				r.width -= dx;
			}
			if (handle == TargetAreaView.HANDLE_RIGHT || handle == TargetAreaView.HANDLE_TOP_RIGHT
					|| handle == TargetAreaView.HANDLE_BOTTOM_RIGHT)
				r.width += dx;
			if (handle == TargetAreaView.HANDLE_TOP || handle == TargetAreaView.HANDLE_TOP_LEFT
					|| handle == TargetAreaView.HANDLE_TOP_RIGHT)
			{
				r.y += dy;
				r.height -= dy;
			}
			if (handle == TargetAreaView.HANDLE_BOTTOM || handle == TargetAreaView.HANDLE_BOTTOM_LEFT
					|| handle == TargetAreaView.HANDLE_BOTTOM_RIGHT)
				r.height += dy;
			// A drag past the opposite edge is ignored, and the area keeps its last valid bounds.
			if (r.width < 1 || r.height < 1)
				return;
		}
		model.setOperatorArea(r);
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			view._getWobModel().showPopup(e.getX(), e.getY(), view);
			return;
		}
		// Only a press that started a drag opened a compound edit, so only then is it closed.
		if (view.dashOffset != TargetAreaView.HANDLE_NONE)
		{
			view.dashOffset = TargetAreaView.HANDLE_NONE;
			view._getWobModel().getProject().getUndoManager().endCompound();
		}
		view.repaint();
	}
}
