package wobs.motionguide;

import com.galnotec.gui.misc.NumberTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The area the motion path is drawn in. A click on an empty place adds an anchor point at the end
 * of the path; anchor points (and, with handles shown, the control points of a curved path) are
 * selected by a click and moved by dragging. The points are scene coordinates; the scene's origin
 * lies at {@link #ORIGIN} in the area.
 */
public class MotionGuideDrawingArea extends JPanel {

	static final int ORIGIN = 1000;
	private static final int SIZE = 3000;
	private static final int PICK_DISTANCE = 5;

	private JLabel xValueLabel;
	private JLabel yValueLabel;
	private NumberTextField xField;
	private NumberTextField yField;
	private Vector anchorPoints;
	private Vector controlPoints;
	private MotionGuidePropertiesPanel panel;

	private Point2D.Double selected;

	public MotionGuideDrawingArea(MotionGuideProperties properties, JLabel xValueLabel, JLabel yValueLabel,
			NumberTextField xField, NumberTextField yField, Vector anchorPoints, Vector controlPoints,
			MotionGuidePropertiesPanel panel) {
		this.xValueLabel = xValueLabel;
		this.yValueLabel = yValueLabel;
		this.xField = xField;
		this.yField = yField;
		this.anchorPoints = anchorPoints;
		this.controlPoints = controlPoints;
		this.panel = panel;
		setBackground(Color.white);
		setPreferredSize(new Dimension(SIZE, SIZE));

		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Point2D.Double p = pick(e.getX() - ORIGIN, e.getY() - ORIGIN);
				if (p == null)
					p = addPoint(e.getX() - ORIGIN, e.getY() - ORIGIN);
				select(p);
			}

			public void mouseDragged(MouseEvent e) {
				showPosition(e);
				if (selected != null)
					movePoint(e.getX() - ORIGIN, e.getY() - ORIGIN);
			}

			public void mouseMoved(MouseEvent e) {
				showPosition(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public Vector getPoints() {
		return anchorPoints;
	}

	public boolean isPointSelected() {
		return selected != null;
	}

	/**
	 * Removes the whole path.
	 */
	public void clear() {
		anchorPoints.removeAllElements();
		controlPoints.removeAllElements();
		select(null);
	}

	/**
	 * Sets the control points so the curve runs smoothly through the anchor points: the tangent
	 * at an anchor point is parallel to the line between its neighbours.
	 */
	public void smooth() {
		int n = anchorPoints.size();
		for (int i = 0; i < n - 1; i++) {
			Point2D.Double p0 = anchor(Math.max(i - 1, 0));
			Point2D.Double p1 = anchor(i);
			Point2D.Double p2 = anchor(i + 1);
			Point2D.Double p3 = anchor(Math.min(i + 2, n - 1));
			control(2 * i).setLocation(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6);
			control(2 * i + 1).setLocation(p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6);
		}
		panel.updateControls();
	}

	/**
	 * Moves the selected anchor point to the middle between its neighbours.
	 */
	public void distribute() {
		int i = selectedAnchorIndex();
		if (i <= 0 || i >= anchorPoints.size() - 1)
			return;
		Point2D.Double a = anchor(i - 1);
		Point2D.Double b = anchor(i + 1);
		movePoint((int) Math.round((a.x + b.x) / 2), (int) Math.round((a.y + b.y) / 2));
	}

	/**
	 * Moves the selected anchor point onto the straight line through its neighbours.
	 */
	public void align() {
		int i = selectedAnchorIndex();
		if (i <= 0 || i >= anchorPoints.size() - 1)
			return;
		Point2D.Double a = anchor(i - 1);
		Point2D.Double b = anchor(i + 1);
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double len2 = dx * dx + dy * dy;
		if (len2 == 0)
			return;
		double t = ((selected.x - a.x) * dx + (selected.y - a.y) * dy) / len2;
		movePoint((int) Math.round(a.x + t * dx), (int) Math.round(a.y + t * dy));
	}

	/**
	 * Moves the selected point to (x, y); an anchor point takes its control points along.
	 */
	public void movePoint(int x, int y) {
		if (selected == null)
			return;
		double dx = x - selected.x;
		double dy = y - selected.y;
		int i = selectedAnchorIndex();
		if (i != -1) {
			if (i > 0)
				translate(control(2 * i - 1), dx, dy);
			if (i < anchorPoints.size() - 1)
				translate(control(2 * i), dx, dy);
		}
		selected.setLocation(x, y);
		updateFields();
		panel.updateControls();
	}

	private static void translate(Point2D.Double p, double dx, double dy) {
		p.setLocation(p.x + dx, p.y + dy);
	}

	/** The index of the selected point among the anchor points, found by identity; -1 for none. */
	private int selectedAnchorIndex() {
		for (int i = 0; i < anchorPoints.size(); i++)
			if (anchorPoints.elementAt(i) == selected)
				return i;
		return -1;
	}

	private Point2D.Double anchor(int i) {
		return (Point2D.Double) anchorPoints.elementAt(i);
	}

	private Point2D.Double control(int i) {
		return (Point2D.Double) controlPoints.elementAt(i);
	}

	private Point2D.Double addPoint(int x, int y) {
		Point2D.Double p = new Point2D.Double(x, y);
		if (anchorPoints.size() > 0) {
			Point2D.Double last = anchor(anchorPoints.size() - 1);
			controlPoints.addElement(new Point2D.Double(last.x + (x - last.x) / 3.0, last.y + (y - last.y) / 3.0));
			controlPoints.addElement(new Point2D.Double(last.x + 2 * (x - last.x) / 3.0, last.y + 2 * (y - last.y) / 3.0));
		}
		anchorPoints.addElement(p);
		return p;
	}

	private Point2D.Double pick(int x, int y) {
		if (panel.isCurved() && panel.isHandlesChecked()) {
			for (int i = 0; i < controlPoints.size(); i++)
				if (control(i).distance(x, y) <= PICK_DISTANCE)
					return control(i);
		}
		for (int i = 0; i < anchorPoints.size(); i++)
			if (anchor(i).distance(x, y) <= PICK_DISTANCE)
				return anchor(i);
		return null;
	}

	private void select(Point2D.Double p) {
		selected = p;
		updateFields();
		panel.updateControls();
	}

	private void updateFields() {
		if (selected != null) {
			xField.setValue(new Integer((int) Math.round(selected.x)));
			yField.setValue(new Integer((int) Math.round(selected.y)));
		}
	}

	private void showPosition(MouseEvent e) {
		xValueLabel.setText(String.valueOf(e.getX() - ORIGIN));
		yValueLabel.setText(String.valueOf(e.getY() - ORIGIN));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.translate(ORIGIN, ORIGIN);
		g2d.setColor(Color.lightGray);
		g2d.drawLine(-ORIGIN, 0, SIZE, 0);
		g2d.drawLine(0, -ORIGIN, 0, SIZE);

		boolean curved = panel.isCurved();
		boolean handles = curved && panel.isHandlesChecked();
		for (int i = 0; i < anchorPoints.size() - 1; i++) {
			Point2D.Double s = anchor(i);
			Point2D.Double d = anchor(i + 1);
			Point2D.Double c1 = control(2 * i);
			Point2D.Double c2 = control(2 * i + 1);
			g2d.setColor(Color.black);
			if (curved)
				g2d.draw(new CubicCurve2D.Double(s.x, s.y, c1.x, c1.y, c2.x, c2.y, d.x, d.y));
			else
				g2d.draw(new Line2D.Double(s, d));
			if (handles) {
				g2d.setColor(Color.gray);
				g2d.draw(new Line2D.Double(s, c1));
				g2d.draw(new Line2D.Double(d, c2));
				drawPoint(g2d, c1, false);
				drawPoint(g2d, c2, false);
			}
		}
		for (int i = 0; i < anchorPoints.size(); i++)
			drawPoint(g2d, anchor(i), true);
		g2d.translate(-ORIGIN, -ORIGIN);
	}

	private void drawPoint(Graphics2D g, Point2D.Double p, boolean anchor) {
		int x = (int) Math.round(p.x);
		int y = (int) Math.round(p.y);
		g.setColor(p == selected ? Color.red : anchor ? Color.blue : Color.gray);
		if (anchor)
			g.fillRect(x - 3, y - 3, 7, 7);
		else
			g.drawOval(x - 3, y - 3, 6, 6);
	}
}
