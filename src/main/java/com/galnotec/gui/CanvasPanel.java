package com.galnotec.gui;

import com.galnotec.gui.misc.CanvasLayout;
import com.galnotec.project.OperatorAreaModel;
import com.galnotec.project.TargetAreaView;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * A Swing panel that represents the entire canvas, on which the
 * TargetAreaViews are laid out.
 */
public class CanvasPanel extends JLayeredPane
{
	LayoutPane layoutPane;

	// A temporarily locked preferred size. Returned instead of the computed
	// preferred size if non-null.
	private Dimension lockedSize = null;

	public void activateMouseScroll(boolean activate)
	{
		if (activate)
		{
			setCursor(mouseScrollCursor);
			mouseScrollActive = true;
		}
		else
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			mouseScrollActive = false;
		}
	}

	public boolean isMouseScroll()
	{
		return mouseScrollActive;
	}

	boolean mouseScrollActive = false;
	
	static Cursor mouseScrollCursor;
	
	static Cursor zoomCursor;

	Point dragStart;

	// The rubber band selection rectangle, or null if none is being dragged.
	Rectangle selectionRect;
	
	// To undo the changes made by rubber band while dragging,
	// the selections need to be restored to their original values.
	private Component[] snapshotComponents;
	
	private boolean[] selectedBefore;

	static 
	{
		String mouseScrollImage;
		String zoomImage;
		Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(32,32);
		if (d.width >= 32 && !WFConstants.isMac())
		{
			mouseScrollImage = decryptString(""); //$NON-NLS-1$
			zoomImage = decryptString(""); //$NON-NLS-1$
		}
		else
		{
			mouseScrollImage = decryptString(""); //$NON-NLS-1$
			zoomImage = decryptString(""); //$NON-NLS-1$
		}

		Image img = WFUtils.getImageIcon(mouseScrollImage).getImage();
		mouseScrollCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(0,0), decryptString("")); //$NON-NLS-1$

		img = WFUtils.getImageIcon(zoomImage).getImage();
		zoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(0,0), decryptString("")); //$NON-NLS-1$
	}

	// The shared zoom window, or null when it is turned off.
	private static ZoomWindow zoomWindow = null;

	public void newMouseEvent(MouseEvent e)
	{
		if (zoomWindow != null)
		{
			// Get the location adjusted to the whole canvas
			var adjustedPoint = SwingUtilities.convertPoint((Component)e.getSource(),new Point(e.getX(),e.getY()),this);
			if (e.getID() == MouseEvent.MOUSE_ENTERED)
			{
				if (!zoomWindow.isVisible())
					zoomWindow.setVisible(true);
			}
			else if (e.getID() == MouseEvent.MOUSE_EXITED)
			{
				zoomWindow.setVisible(false);
			}
			else if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
			{
				var newLocation = new Point(adjustedPoint);
				
				SwingUtilities.convertPointToScreen(newLocation,this);
				zoomWindow.setLocation(newLocation.x+20,newLocation.y-zoomWindow.getSize().height);
				zoomWindow.updatePreview(this,adjustedPoint);
				if (!zoomWindow.isVisible())
					zoomWindow.setVisible(true);
			}
		}
	}
	
	public static void hideZoomWindow()
	{
		if (zoomWindow != null)
			zoomWindow.setVisible(false);
	}

	public void updateZoomWindowImage()
	{
		if (zoomWindow != null)
			zoomWindow.updatePreview(this,null);
	} 
	
	public static void toggleZoomWindow()
	{
		if (zoomWindow == null)
		{
			zoomWindow = new ZoomWindow();
		}
		else
		{
			zoomWindow.dispose();
			zoomWindow = null;
		}
	}
	
	/**
	 * Locks the size at the current preferred size if param 'lock' is true,
	 * otherwise unlocks it.
	 */
	public void lockSize(boolean lock)
	{
		if (lock)
			lockedSize = getPreferredSize();
		else
			lockedSize = null;
	}

	public Vector getOperatorAreaViewsInOrder()
	{
		var components = getComponents();
		var modelLayerOrder = getWobModel2().getChildrenLayerOrder();
		// Collect the views in the same order as the models' layer order.
		Vector orderedVector = new Vector();
		
		for (Enumeration i1 = modelLayerOrder.elements(); i1.hasMoreElements();)
		{
			var model = (OperatorAreaModel)i1.nextElement();
			for (var i = 0; i < components.length; i++)
			{
				if (components[i] instanceof TargetAreaView)
				{
					var view = (TargetAreaView)components[i];
					if (view._getModel() == model)
					{
						orderedVector.add(view);
					}
				}
			}
		}
		
		return orderedVector;

	}

	public Point getOrigo()
	{
		return new Point((getSize().width-getDisplayDimension().width)/2, (getSize().height-getDisplayDimension().height)/2);
	}

	private Dimension getDisplayDimension()
	{
		return getWobModel2().getDisplayDimension();
	}

	public LayoutPane getLayoutPane()
	{
		return layoutPane;
	}

	/**
	 * Updates the layers of the TargetAreaViews.
	 */
	public void updateLayers()
	{
		Component origFocusOwner = null;
		// Store the current focus
		var c = getComponents();
		for (var i = 0; i < c.length; i++)
		{
			if (c[i].hasFocus())
			{
				origFocusOwner = c[i];
			}
		}
		for (var i = 0; i < c.length; i++)
		{
			if (c[i] instanceof TargetAreaView) 
			{
				var op = (TargetAreaView)c[i];
				if (op._isSelected())
					setLayer(op,5000);
				else
					setLayer(op,op._getModel().getLayer());
			}
		}
		repaint();

 		// Restore the focus
		if (origFocusOwner != null)
			origFocusOwner.requestFocus();
	}

	// The canvas can always take the focus
	public boolean isFocusable()
	{
		return true;
	}

	public void updateOperatorAreaBounds()
	{
		Component[] c = getComponents();
		for (var i = 0; i < c.length; i++)
		{
			if (c[i] instanceof TargetAreaView)
			{
				var oa = (TargetAreaView)c[i];
				oa._updateBounds();
			}
		}
	}

	public Dimension getPreferredSize()
	{
		// Check if we're locked first
		if (lockedSize != null)
			return lockedSize;
		// Find the bounds of the display and all operator areas
		var leftPos = 0;
		var rightPos = getWobModel2().getDisplayDimension().width;
		var upperPos = 0;
		var lowerPos = getWobModel2().getDisplayDimension().height;
		Component[] c = getComponents();
		for (var i = 0; i < c.length; i++)
		{
			if (c[i] instanceof TargetAreaView)
			{
				Rectangle r = ((TargetAreaView)c[i])._getModel().getOperatorArea();
				leftPos = Math.min(leftPos,r.x);
				rightPos = Math.max(rightPos,r.x+r.width);
				upperPos = Math.min(upperPos,r.y);
				lowerPos = Math.max(lowerPos,r.y+r.height);
			}
		}

		// Keep the display centered: use twice the largest extent from the display center
		var halfHeight = getWobModel2().getDisplayDimension().height/2;
		var h = 2*Math.max(halfHeight-upperPos,lowerPos-halfHeight);
		var halfWidth = getWobModel2().getDisplayDimension().width/2;
		var w = 2*Math.max(halfWidth-leftPos,rightPos-halfWidth);
		
		return new Dimension(w,h);
	}

	final WobModel getWobModel2()
	{
		return layoutPane.getWobContentsPane().getWobModel();
	}
	
	final void snapshotSelection()
	{
		Component[] components = getComponents();
		snapshotComponents = components;
		selectedBefore = new boolean[components.length];
		for (var i = 0; i < selectedBefore.length; i++)
		{
			// Remember the components status before mouse is pressed.
			var oa = components[i];
			if (oa instanceof TargetAreaView)
			{
				var op = (TargetAreaView)oa;
				selectedBefore[i] = op._getWobModel().isSelected();
			}
		}
	}

	/**
	 * Intersects the selection rectangle with all operator areas, selecting
	 * those that are wholly or partly inside. Only areas visible on stage are
	 * affected by the intersection.
	 */
	void applyRubberBand(MouseEvent e)
	{
		Component[] components = snapshotComponents;
		for (var i = 0; i < components.length; i++)
		{
			var oa = components[i];
			if (oa instanceof TargetAreaView)
			{
				var op = (TargetAreaView)oa;
				// If we're inside and visible, then toggle mode
				if (selectionRect.intersects(op.getBounds()) && op._getModel().isVisibleOnStage())
				{
					if (e.isShiftDown())
						op._getWobModel().setSelected(true);
					else
						op._getWobModel().setSelected(!selectedBefore[i]);
				}
				else	// Restore to pre-drag state
				{
					op._getWobModel().setSelected(selectedBefore[i]);
				}
			}
		}
	}

	/**
	 * Returns a screen shot image of the part of the canvas within the given
	 * rectangle, leaving out the specified operator area.
	 */
	public Image getScreenShot(OperatorAreaModel oam, Rectangle bounds)
	{
		var img = createImage(bounds.width, bounds.height);
		var g = img.getGraphics();

		// Draw background (and grid)
		paintBackground(g, bounds);

		// Paint all other views in layer order. The image is painted translated
		// so that the specified bounds will be the entire size of the image.
		// Hence, origo is translated.
		var v = getOperatorAreaViewsInOrder();
		var newOrigo = new Point(-bounds.x, -bounds.y);
		for (Enumeration e = v.elements(); e.hasMoreElements();)
		{
			var c = (Component)e.nextElement();
			if (c instanceof TargetAreaView)
			{
				var view = (TargetAreaView)c;
				// Don't paint yourself
				if (view._getModel() != oam)
				{
					var tab = view._getModel().getOperatorArea();
					view.paint(g.create(newOrigo.x + tab.x, newOrigo.y + tab.y, tab.width, tab.height));
				}
			}
		}

		return img;
	}

	/**
	 * Paints the background, including the display area and the grid.
	 * 
	 * @param bounds The part of the canvas to paint, relative to origo.
	 */
	private void paintBackground(Graphics g, Rectangle bounds)
	{
		updateOperatorAreaBounds();
		var origin = new Point(-bounds.x, -bounds.y);

		var gridXSize = getWobModel2().getDisplayGridSize();
		g.setColor(Color.gray);
		g.fillRect(0,0,bounds.width, bounds.height);
		
		g.setColor(Color.white);
		g.fillRect(origin.x,origin.y, getDisplayDimension().width,getDisplayDimension().height);

		if (getWobModel2().isShowDisplayGrid())
		{
			var clipBounds = g.getClipBounds();
			if (clipBounds == null) 
				clipBounds = new Rectangle(0, 0, bounds.width, bounds.height);
			g.setColor(Color.darkGray);

			// Calculate the grid offset and the end
			var startX = origin.x % gridXSize + (clipBounds.x - (clipBounds.x % gridXSize));
			var startY = origin.y % gridXSize + (clipBounds.y - (clipBounds.y % gridXSize));
			var endX = clipBounds.x + clipBounds.width;
			var endY = clipBounds.y + clipBounds.height;

			for (var j = startX; j < endX; j += gridXSize)
				for (var k = startY; k < endY; k += gridXSize)
					g.drawLine(j, k, j, k);
		}
	}

	/**
	 * Paints the canvas as normal, but adds the drawing of the selection
	 * rectangle.
	 */
	public synchronized void paint(Graphics g)
	{
		// Draw background
		paintBackground(g, new Rectangle(-getOrigo().x, -getOrigo().y, getSize().width, getSize().height));
		// Paint rest as normal
		super.paint(g);
		// Draw selection rectangle
		if (selectionRect != null)
		{
			g.setColor(Color.darkGray);
			g.drawRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
		}
	}

	public CanvasPanel(LayoutPane layoutPane)
	{
		this.layoutPane = layoutPane;
		setLayout(new CanvasLayout());
		setOpaque(false);

		// Add mouse listener to handle mouse clicks on static canvas background
		var ml = new CanvasMouseHandler(this);
		addMouseListener(ml);
		addMouseMotionListener(ml);
	}

	public void translateSelectedOperatorAreas(int dx, int dy)
	{
		var c = getComponents();
		for (var i = 0; i < c.length; i++)
		{
			if (c[i] instanceof TargetAreaView)
			{
				var op = (TargetAreaView)c[i];
				if (op._isSelected())
					op._getModel().translate(dx,dy);
			}
		}
	}

	private static String decryptString(String str)
	{
		char[] tmpArray = str.toCharArray();
		int keyVal = 0;
		for (int i = 0, n = tmpArray.length; i<n; i++)
		{
			switch (i%5)
			{
				case 0:
					keyVal = 123;
					break;
				case 1:
					keyVal = 41;
					break;
				case 2:
					keyVal = 1;
					break;
				case 3:
					keyVal = 16;
					break;
				case 4:
					keyVal = 126;
					break;
			}
			tmpArray[i] ^= keyVal;
		}
		return new String(tmpArray);
	}
}
