package com.galnotec.gui.misc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A border of two lines per side, a dark (low) and a light (high) one,
 * drawn lowered (dark line outside) or raised (light line outside).
 */
public class LowHighBorder implements Border {

	private final boolean lowered;

	private final boolean top;

	private final boolean left;

	private final boolean bottom;

	private final boolean right;

	/**
	 * A border on all four sides.
	 */
	public LowHighBorder(boolean lowered) {
		this(true, true, true, true, lowered);
	}

	/**
	 * A lowered border on the top and/or bottom side only.
	 */
	public LowHighBorder(boolean top, boolean bottom) {
		this(top, false, bottom, false, true);
	}

	public LowHighBorder(boolean top, boolean left, boolean bottom, boolean right, boolean lowered) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.lowered = lowered;
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(top ? 2 : 0, left ? 2 : 0, bottom ? 2 : 0, right ? 2 : 0);
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color background = c.getBackground();
		Color outer = lowered ? background.darker() : background.brighter();
		Color inner = lowered ? background.brighter() : background.darker();
		int x2 = x + width - 1;
		int y2 = y + height - 1;
		if (top) {
			g.setColor(outer);
			g.drawLine(x, y, x2, y);
			g.setColor(inner);
			g.drawLine(x, y + 1, x2, y + 1);
		}
		if (bottom) {
			g.setColor(inner);
			g.drawLine(x, y2 - 1, x2, y2 - 1);
			g.setColor(outer);
			g.drawLine(x, y2, x2, y2);
		}
		if (left) {
			g.setColor(outer);
			g.drawLine(x, y, x, y2);
			g.setColor(inner);
			g.drawLine(x + 1, y, x + 1, y2);
		}
		if (right) {
			g.setColor(inner);
			g.drawLine(x2 - 1, y, x2 - 1, y2);
			g.setColor(outer);
			g.drawLine(x2, y, x2, y2);
		}
	}
}
