package com.galnotec.player;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** A scene: owns the stage image and composes the areas of its wobs into it, by layer and opacity. */
public class SceneWobBase extends Wob {

	/** The area of the stage image: (0, 0, width, height). */
	public Rectangle bounds;
	/** The stage area in stage coordinates. */
	public Rectangle stageBounds;
	public int backgroundColor = 0xFFFFFF;

	private WfImage stageImage;
	private WfImage backgroundImage;
	private Vector dirtyAreas = new Vector();
	private Vector pendingStamps = new Vector();

	public SceneWobBase() {}

	/** A scene that renders into the given image. */
	public SceneWobBase(Core core, WfImage frameImage) {
		this.core = core;
		_container = new AwtArea(this);
		setStageImage(frameImage);
	}

	private void setStageImage(WfImage image) {
		stageImage = image;
		bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
		stageBounds = new Rectangle(bounds);
		updateBackground();
	}

	public void load(DataInputStream in, Core core, Wob parent) throws IOException {
		this.core = core;
		if (_container == null) _container = new AwtArea(this);
		super.load(in, core, parent);
		Dimension size = _getTargetRectangle() == null ? new Dimension(core.stageWidth, core.stageHeight) : getSize();
		setStageImage(new WfImage(size.width, size.height, core, 1));
	}

	public WfImage getStageImage() {
		return stageImage;
	}

	public Dimension getStageDimension() {
		return stageBounds.getSize();
	}

	/** The stage areas that changed since the display last took them. */
	public Vector getDirtyAreas() {
		return dirtyAreas;
	}

	/** Marks an area of the stage for repainting. */
	public void _updateArea(Rectangle area, Wob wob) {
		if (area == null || stageBounds == null) return;
		Rectangle r = area.intersection(stageBounds);
		if (r.isEmpty()) return;
		for (int a = 0; a < dirtyAreas.size(); a++) {
			Rectangle d = (Rectangle) dirtyAreas.elementAt(a);
			if (d.contains(r)) return;
			if (r.contains(d)) dirtyAreas.removeElementAt(a--);
		}
		dirtyAreas.addElement(r);
		if (getParent() != null) repaint();
	}

	/** Fills the background with the background colour and marks the whole stage. */
	public void updateBackground() {
		if (stageImage == null) return;
		backgroundImage = new WfImage(stageImage.getWidth(), stageImage.getHeight(), core, 1);
		backgroundImage._fill(backgroundColor);
		_updateArea(bounds, null);
	}

	/** Draws the wob into the background at the next render. */
	void _stamp(Wob wob) {
		pendingStamps.addElement(wob);
	}

	/** Returns the wobs of the scene in pre-order, the scene itself first if includeSelf. */
	public Vector _getDescendants(boolean includeSelf) {
		Vector v = new Vector();
		if (includeSelf) v.addElement(this);
		addDescendants(this, v);
		return v;
	}

	private static void addDescendants(Wob wob, Vector v) {
		for (Enumeration e = wob.getChildren(); e.hasMoreElements();) {
			Wob child = (Wob) e.nextElement();
			v.addElement(child);
			addDescendants(child, v);
		}
	}

	/** Maps display coordinates to stage coordinates when this scene is shown by the display. */
	public double[] transformPoint(int x, int y) {
		if (getParent() != null) return super.transformPoint(x, y);
		Rectangle r = core.getDisplay()._getDisplayRect();
		if (r == null || r.width <= 0 || r.height <= 0) return new double[] { x, y };
		return new double[] { (x - r.x) * (double) stageBounds.width / r.width, (y - r.y) * (double) stageBounds.height / r.height };
	}

	public boolean contains(int x, int y) {
		return stageBounds != null && stageBounds.contains(x, y);
	}

	/** The root scene hands the player events on to the wobs that subscribed to system events. */
	public void processPlayerEvent(PlayerEvent e) {
		if (core._getRootScene() != this) return;
		if (e.getID() == 2000)
			dispatchSysEv(0, 0, null);
		else if (e.getID() == 2003)
			dispatchSysEv(1, 1, null);
		else if (e.getID() == 2001)
			dispatchSysEv(3, ((KeyEvent) e.getArg()).getID(), e.getArg());
	}

	public void init() {
		enableEvents(PlayerEvent.PLAYER_EVENT_MASK);
	}

	/** The root scene sends the stop event to its subscribers. */
	public void destroy() {
		if (core._getRootScene() == this) dispatchSysEv(2, 2, null);
	}

	private void dispatchSysEv(int type, int id, Object target) {
		Vector bucket = core.eventBuckets[type];
		Event event = new Event(target, id, null);
		for (int a = 0; a < bucket.size(); a++) {
			Wob wob = (Wob) bucket.elementAt(a);
			if (wob != null) wob._handleSysEv(event);
		}
	}

	/** The stage areas of the scene from bottom to top. */
	private Wob[] operators() {
		Component[] components = _container.getComponents();
		Wob[] wobs = new Wob[components.length];
		for (int a = 0; a < components.length; a++)
			wobs[components.length - 1 - a] = ((AwtArea) components[a]).getHost();
		return wobs;
	}

	/** Composes the dirty areas of the stage image. */
	public void render() {
		Wob[] wobs = operators();
		for (int a = 0; a < wobs.length; a++)
			wobs[a].prepareForSceneRender();
		for (int a = 0; a < pendingStamps.size(); a++) {
			Wob wob = (Wob) pendingStamps.elementAt(a);
			paintWob(wob, backgroundImage, wob.getBounds());
			_updateArea(wob.getBounds(), wob);
		}
		pendingStamps.removeAllElements();
		for (int a = 0; a < wobs.length; a++) {
			if (!wobs[a].isVisible() || !wobs[a]._isFullRepaintRequired()) continue;
			Rectangle b = wobs[a].getBounds();
			for (int d = 0; d < dirtyAreas.size(); d++) {
				if (b.intersects((Rectangle) dirtyAreas.elementAt(d))) {
					_updateArea(b, wobs[a]);
					break;
				}
			}
		}
		int[] stage = stageImage.getPixels();
		int[] background = backgroundImage.getPixels();
		int width = stageImage.getWidth();
		for (int d = 0; d < dirtyAreas.size(); d++) {
			Rectangle r = (Rectangle) dirtyAreas.elementAt(d);
			for (int y = r.y; y < r.y + r.height; y++)
				System.arraycopy(background, y * width + r.x, stage, y * width + r.x, r.width);
			for (int a = 0; a < wobs.length; a++) {
				if (wobs[a].isVisible() && wobs[a].getBounds().intersects(r)) paintWob(wobs[a], stageImage, r);
			}
		}
		if (core == null || core._getRootScene() != this) dirtyAreas.removeAllElements();
	}

	/** Paints a wob into the target image, clipped to the area, blending it with its opacity. */
	private void paintWob(Wob wob, WfImage target, Rectangle clip) {
		Rectangle b = wob.getBounds();
		if (wob.opacity >= 1) {
			WfGraphics g = target._getGraphics();
			g.clipRect(clip.x, clip.y, clip.width, clip.height);
			g.translate(b.x, b.y);
			wob.paint(g);
			g._finish();
			return;
		}
		if (wob.opacity <= 0) return;
		WfImage layer = wob._getTargetRectangle().obtainImage(core);
		layer._fill(0);
		WfGraphics g = layer._getGraphics();
		wob.paint(g);
		g._finish();
		Rectangle r = b.intersection(clip).intersection(new Rectangle(0, 0, target.getWidth(), target.getHeight()));
		int[] src = layer.getPixels();
		int[] dst = target.getPixels();
		int alphaScale = (int) (wob.opacity * 256);
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x; x < r.x + r.width; x++) {
				int s = src[(y - b.y) * layer.getWidth() + (x - b.x)];
				int alpha = ((s >>> 24) * alphaScale) >> 8;
				int i = y * target.getWidth() + x;
				dst[i] = WfGraphics.blend(dst[i], s, alpha);
			}
		}
	}

	/** A scene shown as a stage area of another scene draws its stage image. */
	public void paint(java.awt.Graphics g) {
		render();
		((WfGraphics) g).drawWfImage(stageImage, 0, 0);
	}
}
