package com.galnotec.gui;

import com.galnotec.project.WobModel;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse handling of a wob's icon in the diagram: select (Ctrl toggles),
 * drag the selected wobs, Alt-click picks the wob for the port manager,
 * double click opens the wob, and the popup menu.
 */
final class WobMouseHandler extends MouseAdapter {

	final WobView view;

	/** Last mouse position during a drag, in diagram coordinates. */
	private Point dragPoint;

	WobMouseHandler(WobView view) {
		this.view = view;
	}

	public void mouseEntered(MouseEvent e) {
		view.setHovered(true);
	}

	public void mouseExited(MouseEvent e) {
		view.setHovered(false);
	}

	public void mousePressed(MouseEvent e) {
		WF.removeHelpTexts();
		WobModel wob = view.getModel();
		dragPoint = null;
		if (e.isPopupTrigger()) {
			wob.setSingleSelection();
			wob.showPopup(e.getX(), e.getY(), view);
			return;
		}
		if (e.isAltDown() && PortTablePanel.getPickMode() == 0) {
			PortTablePanel.startPickMode(wob, false);
			return;
		}
		PortTablePanel.finishPick(wob);
		if (e.isControlDown())
			wob.setSelected(!wob.isSelected());
		else if (!wob.isSelected())
			wob.setSingleSelection();
		if (wob.isSelected())
			dragPoint = SwingUtilities.convertPoint(view, e.getPoint(), view.getDiagram());
	}

	public void mouseDragged(MouseEvent e) {
		if (dragPoint == null)
			return;
		Point p = SwingUtilities.convertPoint(view, e.getPoint(), view.getDiagram());
		double scale = view.getDiagram().getScale();
		int dx = (int) ((p.x - dragPoint.x) / scale);
		int dy = (int) ((p.y - dragPoint.y) / scale);
		if (dx != 0 || dy != 0) {
			view.getModel().getSelectionManager().translateSelection(dx, dy);
			dragPoint.translate((int) (dx * scale), (int) (dy * scale));
		}
	}

	public void mouseReleased(MouseEvent e) {
		dragPoint = null;
		if (e.isPopupTrigger())
			view.getModel().showPopup(e.getX(), e.getY(), view);
	}

	public void mouseClicked(MouseEvent e) {
		if (!e.isAltDown() && e.getClickCount() == 2)
			view.getModel().doubleClick();
	}
}
