/*
 * Turns mouse input on a CanvasPanel into one of two gestures: drag-scrolling the enclosing
 * viewport while the panel's mouseScrollActive flag is set, or otherwise rubber-band selection. A
 * press records the drag start, the press point in screen coordinates and the viewport position;
 * drags read those values, and a release clears the drag state and the rectangle it left in the
 * panel. Enter, exit, move and selection drags are also passed to the panel's newMouseEvent.
 */
package com.galnotec.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Handles mouse events for a CanvasPanel.
 */
class CanvasMouseHandler implements Serializable, MouseListener, MouseMotionListener
{
	final CanvasPanel canvas;

	/**
	 * Kept in screen coordinates because scrolling moves the canvas under the pointer, so
	 * panel-relative points would drift during a drag.
	 */
	private Point pressPoint; // screen coords
	/**
	 * Viewport position at the moment of the press; each scroll drag offsets from this value, not
	 * from the previous drag event.
	 */
	private Point origin;
	/**
	 * Constructor.
	 */
	CanvasMouseHandler(CanvasPanel panel)
	{
		this.canvas = panel;
		pressPoint = new Point();
		origin = new Point();
	}
	/**
	 * Override to handle mouse presses.
	 */
	public void mousePressed(MouseEvent ev)
	{
		canvas.requestFocus();
		// Checked on both press and release, because platforms differ on which event is the popup
		// trigger.
		showPopupMenu(ev);
		if (canvas.mouseScrollActive)
			canvas.setCursor(CanvasPanel.zoomCursor);

		canvas.dragStart = new Point(ev.getX(), ev.getY());

		pressPoint.setLocation(canvas.dragStart);
		// The panel-relative drag start is copied first, because the conversion changes the point
		// in place.
		SwingUtilities.convertPointToScreen(pressPoint, canvas);
		origin = canvas.layoutPane.getCanvasPanelViewPort().getViewPosition();
	}
	private void showPopupMenu(MouseEvent ev)
	{
		if (ev.isPopupTrigger())
		{
			JPopupMenu pm = new JPopupMenu();
			pm.add(new
				JMenuItem(WF.getToolAction(4)));
			pm.show(canvas, ev.getX(), ev.getY());
		}
	}
	/**
	 * Override to handle mouse release events.
	 */
	public void mouseReleased(MouseEvent ev)
	{
		if (canvas.mouseScrollActive)
			canvas.setCursor(CanvasPanel.mouseScrollCursor);


		showPopupMenu(ev);

		// A plain click that drew no rubber band clears the selection; Control or Shift keeps it.
		if (canvas.selectionRect == null && !ev.isControlDown() && !ev.isShiftDown())
			canvas.getWobModel2().getProject().
				getSelectionManager().clearSelection();

		// Cleared so that the next drag is treated as the start of a new gesture.
		canvas.dragStart = null;
		canvas.selectionRect = null;
		canvas.repaint();
	}
	/**
	 * Override to handle mouse click events.
	 */
	public void mouseClicked(MouseEvent ev)
	{
	}
	/**
	 * Override to handle mouse enter events.
	 */
	public void mouseEntered(MouseEvent ev)
	{
		canvas.newMouseEvent(ev);
	}
	/**
	 * Override to handle mouse exit events.
	 */
	public void mouseExited(MouseEvent ev)
	{
		canvas.newMouseEvent(ev);
	}
	/**
	 * Override to handle mouse drag events.
	 */
	public void mouseDragged(MouseEvent ev)
	{
		if (canvas.mouseScrollActive)
		{
			Point p = new Point(ev.getPoint()); // copy of point
			SwingUtilities.convertPointToScreen(p, canvas);

			// The view moves against the pointer so the content follows the mouse: origin
			// (100,50), press at screen (400,300), drag to (430,320) gives (70,30).
			int newX = origin.x - (p.x - pressPoint.x);
			int newY = origin.y - (p.y - pressPoint.y);

			// Clamped below to 0 and, next, above to the canvas size minus the visible size, so
			// the view never shows past the canvas edges.
			newX = Math.max(newX, 0);
			newY = Math.max(newY, 0);

			newX = Math.min(newX, canvas.getSize().width -
							canvas.layoutPane.getCanvasPanelViewPort().getViewRect().width);
			newY = Math.min(newY, canvas.getSize().height -
							canvas.layoutPane.getCanvasPanelViewPort().getViewRect().height);

			canvas.layoutPane.getCanvasPanelViewPort().setViewPosition(new Point(newX, newY));
		} else
		{
			// Normalises the rectangle for any drag direction: start (50,40) and pointer (20,60)
			// give x=20, y=40, w=30, h=20.
			int x = Math.min(canvas.dragStart.x, ev.getX()), y = Math.
					min(canvas.dragStart.y, ev.getY());
			int w = Math.abs(canvas.dragStart.x - ev.getX()), h = Math.
					abs(canvas.dragStart.y - ev.getY());

			// A null rectangle marks the first drag event of a gesture: the selection is cleared
			// unless a modifier is held, then snapshotted before the band is applied.
			if (canvas.selectionRect == null)
			{
				if (!ev.isControlDown() && !ev.isShiftDown())
					canvas.getWobModel2().getSelectionManager().clearSelection();
				canvas.snapshotSelection();
			}

			canvas.selectionRect = new Rectangle(x, y, w, h);

			canvas.applyRubberBand(ev);

			canvas.newMouseEvent(ev);
			canvas.repaint();
		}
	}
	/**
	 * Override to handle mouse move events.
	 */
	public void mouseMoved(MouseEvent ev)
	{
		canvas.newMouseEvent(ev);
	}
}
