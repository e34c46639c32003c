/*
 * Turns mouse input on a DiagramPane into either panning of its scroll viewport while the panel's
 * panning flag is set, or rubber-band selection with a paste and tree-menu popup. A press stores
 * the drag start, the screen press point and the viewport origin that drags read, and it also
 * cancels port connection and pick modes. A release resets the drag state and clears the selection
 * when no band was drawn. Click, enter, exit and move events do nothing.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.Port;
import com.galnotec.utils.WFStrings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Handles mouse events for the DiagramPane.
 */
class LayoutMouseHandler implements Serializable, MouseListener,
	MouseMotionListener
{
	final DiagramPane panel;

	/**
	 * Screen coordinates stay fixed while the pane scrolls beneath the pointer, so pan deltas
	 * computed from them do not drift.
	 */
	private Point pressPoint; // screen coords
	private Point origin;
	/**
	 * Constructor.
	 */
	LayoutMouseHandler(DiagramPane panel)
	{
		this.panel = panel;
		pressPoint = new Point();
		origin = new Point();
	}
	/**
	 * Override to handle mouse presses.
	 */
	public void mousePressed(MouseEvent ev)
	{
		if (panel.panning)
		{
			panel.setCursor(DiagramPane.moveCursor);
		}

		panel.requestFocus();

		panel.dragStart = new Point(ev.getX(), ev.getY());

		pressPoint.setLocation(panel.dragStart);
		SwingUtilities.convertPointToScreen(pressPoint, panel);
		// Viewport position at press; pan drags offset from it.
		origin = panel.view.getScrollViewport().getViewPosition();

		if (!panel.panning)
		{
			if (ev.isPopupTrigger())
			{
				showPopupMenu(ev);
			} else
			{
				// Any plain press outside panning ends port-connection and pick modes, so those
				// modes last only until the next click on the diagram.
				if (Port.isConnectionMode())
					Port.cancelConnectionMode();

				PortTablePanel.cancelPickMode();
			}
		}

		// The press point in pane coordinates is also stored in a static point shared across
		// DiagramPane instances.
		DiagramPane.sharedOrigin.setLocation(ev.getPoint());
	}
	/**
	 * Override to handle mouse release events.
	 */
	public void mouseReleased(MouseEvent ev)
	{
		if (panel.panning)
		{
			panel.setCursor(DiagramPane.handCursor);
		}

		// Selection is left alone while panning, after a band drag and when Control or Shift is
		// held.
		if (!panel.panning && panel.selectionRect == null && !ev.isControlDown() && !ev.isShiftDown())
			panel.getWobModel4().getSelectionManager().clearSelection();

		panel.dragStart = null;
		panel.selectionRect = null;
		panel.repaint();

		// Shown after the state reset and repaint so the menu appears over the cleaned-up pane.
		if (ev.isPopupTrigger())
			showPopupMenu(ev);
	}
	/**
	 * Shows the popup menu.
	 */
	private void showPopupMenu(MouseEvent ev)
	{
		JPopupMenu pm = new JPopupMenu();
		JMenuItem mi = new JMenuItem(WFStrings.PASTE_MENUITEM_STRING);
		// The PasteAction keeps the triggering event, so the paste knows where the menu was
		// opened.
		mi.addActionListener(new PasteAction(this, ev));
		pm.add(mi);

		// Each element is cast to JMenuItem, so the enumeration must yield only menu items.
		Enumeration par = WobHandler.getWobTreeMenus();
		while (par.hasMoreElements())
		{
			pm.add((JMenuItem) par.nextElement());
		}

		pm.show(panel, ev.getX(), ev.getY());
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
	}
	/**
	 * Override to handle mouse exit events.
	 */
	public void mouseExited(MouseEvent ev)
	{
	}
	/**
	 * Override to handle mouse drag events.
	 */
	public void mouseDragged(MouseEvent ev)
	{
		if (panel.panning)
		{
			Point p = new Point(ev.getPoint()); // copy of point
			SwingUtilities.convertPointToScreen(p, panel);

			// Same inverse offset as in the canvas handler: dragging right by 30 pixels moves the
			// view position left by 30. No bounds are applied here; the point goes straight to
			// setViewPositionClamped.
			int newX = origin.x - (p.x - pressPoint.x);
			int newY = origin.y - (p.y - pressPoint.y);

			panel.view.setViewPositionClamped(new Point(newX, newY));
		} else
		{
			int x = Math.min(panel.dragStart.x, ev.getX()), y = Math.
					min(panel.dragStart.y, ev.getY());
			int w = Math.abs(panel.dragStart.x - ev.getX()), h = Math.
					abs(panel.dragStart.y - ev.getY());

			// First drag event of a gesture: clear unless a modifier is held, then save the
			// selection before the band is applied.
			if (panel.selectionRect == null)
			{
				if (!ev.isControlDown() && !ev.isShiftDown())
					panel.getWobModel4().getSelectionManager().clearSelection();
				panel.saveSelection();
			}

			panel.selectionRect = new Rectangle(x, y, w, h);

			panel.applySelection(ev);

			// Autoscrolls the pane so the pointer stays visible when a band is dragged past the
			// visible edge.
			panel.scrollRectToVisible(new Rectangle(ev.getPoint()));
			panel.repaint();
		}
	}
	/**
	 * Override to handle mouse move events.
	 */
	public void mouseMoved(MouseEvent ev)
	{
	}
}
