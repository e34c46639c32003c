package com.galnotec.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * A ZoomWindow is a little window that displays an enlarged portion of a CanvasPanel.
 */
public class ZoomWindow extends Window
{
	private Image preview;

	public static final int SIZE = 120;

	private Point lastPoint = new Point(0, 0);
	/**
	 * Constructor.
	 */
	public ZoomWindow()
	{
		super(WF.mainFrame);
		setSize(SIZE, SIZE);
	}
	/**
	 * Override <code>update()</code> to paint without clearing the background.
	 */
	public void update(java.awt.Graphics g)
	{
		paint(g);
	}
	/**
	 * Paint the preview image and a border.
	 */
	public void paint(Graphics g)
	{
		if (preview != null)
			g.drawImage(preview, 0, 0, SIZE, SIZE, null);

		g.setColor(Color.black);
		g.drawRect(0, 0, SIZE - 1, SIZE - 1);

		super.paint(g);
	}
	/**
	 * Update the preview with what's under the given position.
	 */
	public void updatePreview(CanvasPanel layoutPane, Point p)
	{
		if (isVisible())
		{
			if (p == null)
				p = lastPoint;

			preview = layoutPane.getScreenShot(null,
				new Rectangle(p.x - 10 - layoutPane.getOrigo().x,
							  p.y - 10 - layoutPane.getOrigo().y, 20, 20));
			repaint();

			lastPoint = p;
		}
	}
}
