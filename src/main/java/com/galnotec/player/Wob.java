package com.galnotec.player;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import wobs.bool.player.BoolWob;
import wobs.color.player.ColorWob;
import wobs.number.player.NumberWob;
import wobs.number2d.player.Number2DWob;
import wobs.scene.player.SceneWob;
import wobs.text.player.TextWob;

/** Base of every runtime object of a presentation. */
public class Wob {

	/** Guards the geometry of the target areas against the AWT threads. */
	public static final Object _containsLock = new Object();

	public Core core;
	/** Position of the wob in the pre-order numbering of the presentation. */
	public int index;
	/** The AWT area of a scene operator, null for wobs without a stage area. */
	public AwtArea _container;

	private Wob parent;
	private String name;
	private Hashtable fileDependencies = new Hashtable();
	private Wob[] refs = new Wob[0];
	private Vector wires = new Vector();
	private Vector children = new Vector();
	private TargetRectangle targetRectangle;
	double opacity = 1;
	private boolean activeAtStartup = true;
	private boolean stampAtStartup;
	private long eventMask;

	/**
	 * Reads the record of this wob and, recursively, of its children, as WobModel.writeWobData writes it.
	 */
	public void load(DataInputStream in, Core core, Wob parent) throws IOException {
		this.core = core;
		this.parent = parent;
		name = in.readUTF();
		for (int n = (int) in.readFloat(); n > 0; n--) {
			String key = in.readUTF();
			fileDependencies.put(key, in.readUTF());
		}
		if (in.readBoolean()) {
			int x = in.readShort();
			int y = in.readShort();
			int width = in.readShort();
			int height = in.readShort();
			opacity = in.readFloat();
			activeAtStartup = in.readBoolean();
			stampAtStartup = in.readBoolean();
			int fixPoint = in.readShort();
			int cursorType = in.readShort();
			_createTargetArea();
			// cursor types 0..13 are the predefined AWT cursors; 14, the editor's default, leaves the parent's cursor
			if (cursorType <= Cursor.MOVE_CURSOR) _container.setCursor(Cursor.getPredefinedCursor(cursorType));
			targetRectangle.setFixPoint(fixPoint);
			targetRectangle.setBounds(x, y, width, height);
		}
		int refCount = in.readShort();
		refs = new Wob[refCount];
		for (int a = 0; a < refCount; a++) {
			int dataNo = in.readShort();
			Wob ref = core.wobs[in.readShort()];
			if (dataNo >= refs.length) {
				Wob[] grown = new Wob[dataNo + 1];
				System.arraycopy(refs, 0, grown, 0, refs.length);
				refs = grown;
			}
			refs[dataNo] = ref;
		}
		/*
		 * Wire record (one per outgoing wire, written by com.galnotec.project.WireModel.writeWireData):
		 *   short outport number of this wob (Port.getPortNumber of port 1)
		 *   short orderNr of the receiving wob (WobModel.getOrderNr, the index into Core.wobs)
		 *   short inport number of the receiving wob (Port.getPortNumber of port 2)
		 *   boolean hasParameter; if true the WireParameter.writeData block follows:
		 *     byte type (WireParameter.NUMBER 0, BOOLEAN 1, TEXT 2, COLOR 3, NUMBER2D 4) and then
		 *     double | boolean | UTF | int (RGB) | double x, double y
		 */
		for (int n = in.readShort(); n > 0; n--) {
			int outport = in.readShort();
			Wob receiver = core.wobs[in.readShort()];
			int inport = in.readShort();
			Wire wire = new Wire(new Port(this, outport), new Port(receiver, inport));
			if (in.readBoolean()) {
				switch (in.readByte()) {
					case 0:
						wire.sender = new NumberWob(in.readDouble());
						break;
					case 1:
						wire.sender = new BoolWob(in.readBoolean());
						break;
					case 2:
						wire.sender = new TextWob(in.readUTF());
						break;
					case 3:
						wire.sender = new ColorWob(in.readInt());
						break;
					default:
						wire.sender = new Number2DWob(in.readDouble(), in.readDouble());
						break;
				}
				wire.sender.core = core;
			}
			wires.addElement(wire);
		}
		readData(in);
		for (int n = in.readShort(); n > 0; n--) {
			Wob child = core.wobs[in.readShort()];
			child.load(in, core, this);
			addChild(child);
		}
		_callInit();
		if (_container != null && !activeAtStartup) setVisible(false);
		if (_container != null && stampAtStartup) ((SceneWobBase) _getRealScene())._stamp(this);
	}

	/** Calls the init hook of the wob. */
	public void _callInit() {
		init();
	}

	/** Called once the wob and its children are loaded. */
	public void init() {}

	/** Reads the wob-specific block of the record. */
	public void readData(DataInputStream in) {}

	/** Handles a value that arrives on an inport; sender holds the value. */
	public void processInportEvent(Wob sender, int inport) {
		switch (inport) {
			case PlayerConstants.INPORT_STAMP_BACKGROUND:
				if (_container != null) ((SceneWobBase) _getRealScene())._stamp(this);
				break;
			case PlayerConstants.INPORT_ACTIVATE:
				setVisible(true);
				break;
			case PlayerConstants.INPORT_DEACTIVATE:
				setVisible(false);
				break;
			case PlayerConstants.INPORT_SET_LOCATION:
				if (targetRectangle != null) {
					repaint();
					targetRectangle.setLocation(((Number2DWob) sender)._x, ((Number2DWob) sender)._y, true);
					repaint();
				}
				break;
			case PlayerConstants.INPORT_SET_DIMENSION:
				if (targetRectangle != null) {
					repaint();
					targetRectangle.setSize(((Number2DWob) sender)._x, ((Number2DWob) sender)._y, true);
					repaint();
				}
				break;
			case PlayerConstants.INPORT_SET_OPACITY:
				_setOpacity(((NumberWob) sender)._value);
				break;
			case PlayerConstants.INPORT_BRING_TO_FRONT:
				if (_container != null) _container.setLayer(_container.layer, 0);
				break;
			case PlayerConstants.INPORT_SEND_TO_BACK:
				if (_container != null) _container.setLayer(_container.layer, -1);
				break;
			case PlayerConstants.INPORT_BRING_FORWARD:
				if (_container != null) _container.reorder(true);
				break;
			case PlayerConstants.INPORT_SEND_BACKWARD:
				if (_container != null) _container.reorder(false);
				break;
			case PlayerConstants.INPORT_REQUEST_FOCUS:
				requestFocus();
				break;
		}
	}

	// ---- output ----

	private void fire(Wob holder, int outport) {
		if (core == null) return;
		for (int a = 0; a < wires.size(); a++) {
			Wire wire = (Wire) wires.elementAt(a);
			if (wire.from.portIndex == outport) core.dispatchWire(holder, wire);
		}
	}

	private Wob hold(Wob holder) {
		holder.core = core;
		return holder;
	}

	public void sendPulse(int outport) {
		fire(this, outport);
	}

	public void sendNumber(double value, int outport) {
		fire(hold(new NumberWob(value)), outport);
	}

	public void sendNumber2D(double x, double y, int outport) {
		fire(hold(new Number2DWob(x, y)), outport);
	}

	public void sendText(String value, int outport) {
		fire(hold(new TextWob(value)), outport);
	}

	public void sendBoolean(boolean value, int outport) {
		fire(hold(new BoolWob(value)), outport);
	}

	public void sendColor(int value, int outport) {
		fire(hold(new ColorWob(value)), outport);
	}

	/** Sends a wob reference: the receivers get the given wob as sender. */
	public void send(Wob wob, int outport) {
		fire(wob, outport);
	}

	// ---- system events ----

	/** Subscribes to a system event: 0 frame, 1 start, 2 stop, 3 key. */
	public void _enableSysEv(int type) {
		Vector bucket = core.eventBuckets[type];
		if (!bucket.contains(this)) bucket.addElement(this);
	}

	public void _disableSysEv(int type) {
		Vector bucket = core.eventBuckets[type];
		int at = bucket.indexOf(this);
		if (at != -1) bucket.setElementAt(null, at);
	}

	/** Receives a subscribed system event; its id is the event type, or the key event id for keys. */
	public void _handleSysEv(Event event) {}

	public void _presentationStarted() {}

	public void destroy() {}

	// ---- events ----

	public void enableEvents(long mask) {
		eventMask |= mask;
		if ((mask & PlayerEvent.PLAYER_EVENT_MASK) != 0 && !core.eventTargets.contains(this)) core.eventTargets.addElement(this);
		if (_container != null && (mask & ~PlayerEvent.PLAYER_EVENT_MASK) != 0) _container.enableEventMask(mask & ~PlayerEvent.PLAYER_EVENT_MASK);
	}

	public void disableEvents(long mask) {
		eventMask &= ~mask;
		if ((mask & PlayerEvent.PLAYER_EVENT_MASK) != 0) core.eventTargets.removeElement(this);
		if (_container != null && (mask & ~PlayerEvent.PLAYER_EVENT_MASK) != 0) _container.disableEventMask(mask & ~PlayerEvent.PLAYER_EVENT_MASK);
	}

	public void processEvent(AWTEvent e) {
		if (e instanceof PlayerEvent) {
			if ((eventMask & PlayerEvent.PLAYER_EVENT_MASK) != 0) processPlayerEvent((PlayerEvent) e);
		} else if (e instanceof MouseWheelEvent) {
			processMouseWheelEvent((MouseWheelEvent) e);
		} else if (e instanceof MouseEvent) {
			if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
				processMouseMotionEvent((MouseEvent) e);
			else
				processMouseEvent((MouseEvent) e);
		} else if (e instanceof KeyEvent) {
			processKeyEvent((KeyEvent) e);
		} else if (e instanceof FocusEvent) {
			processFocusEvent((FocusEvent) e);
		} else if (e instanceof ComponentEvent) {
			processComponentEvent((ComponentEvent) e);
		}
	}

	public void processPlayerEvent(PlayerEvent e) {}

	public void processMouseEvent(MouseEvent e) {}

	public void processMouseMotionEvent(MouseEvent e) {}

	public void processMouseWheelEvent(MouseWheelEvent e) {}

	public void processKeyEvent(KeyEvent e) {}

	public void processFocusEvent(FocusEvent e) {}

	public void processComponentEvent(ComponentEvent e) {}

	public void addMouseListener(MouseListener l) {
		_container.addMouseListener(l);
	}

	public void addMouseMotionListener(MouseMotionListener l) {
		_container.addMouseMotionListener(l);
	}

	public void addKeyListener(KeyListener l) {
		_container.addKeyListener(l);
	}

	public void addFocusListener(FocusListener l) {
		_container.addFocusListener(l);
	}

	public boolean isFocusable() {
		return false;
	}

	public void requestFocus() {
		if (_container != null) _container.requestFocus();
		core.focusedWob = this;
	}

	// ---- stage area ----

	/** Gives the wob a stage area in its scene. */
	public void _createTargetArea() {
		synchronized (_containsLock) {
			if (targetRectangle == null) targetRectangle = new TargetRectangle();
		}
		if (_container == null) _container = new AwtArea(this);
	}

	public TargetRectangle _getTargetRectangle() {
		return targetRectangle;
	}

	public Rectangle getBounds() {
		if (targetRectangle == null) return new Rectangle();
		synchronized (_containsLock) {
			return targetRectangle.getIntBounds();
		}
	}

	public Dimension getSize() {
		return getBounds().getSize();
	}

	public void setBounds(int x, int y, int width, int height) {
		repaint();
		targetRectangle.setBounds(x, y, width, height);
		repaint();
	}

	/** The stage area of this wob in the coordinates of the scene that shows it. */
	public Rectangle _getVisibleTargetAreaInRealScene() {
		Rectangle r = getBounds();
		SceneWob scene = _getRealScene();
		if (scene != null && scene != this) r = r.intersection(new Rectangle(scene.getStageDimension()));
		return r;
	}

	public boolean contains(int x, int y) {
		Rectangle r = getBounds();
		return x >= 0 && y >= 0 && x < r.width && y < r.height;
	}

	/** Maps display coordinates to the coordinates of this wob. */
	public double[] transformPoint(int x, int y) {
		if (parent == null) return new double[] { x, y };
		double[] p = parent.transformPoint(x, y);
		return parent._translateToChild(p[0], p[1], this);
	}

	/** Maps coordinates of the parent scene to the coordinates of this wob. */
	public double[] transformPoint(double x, double y) {
		if (targetRectangle == null) return new double[] { x, y };
		synchronized (_containsLock) {
			double dx = x - targetRectangle.getX();
			double dy = y - targetRectangle.getY();
			double angle = targetRectangle.getAngle();
			if (angle != 0) {
				double cx = targetRectangle.getWidth() / 2, cy = targetRectangle.getHeight() / 2;
				double cos = Math.cos(-angle), sin = Math.sin(-angle);
				double rx = (dx - cx) * cos - (dy - cy) * sin;
				double ry = (dx - cx) * sin + (dy - cy) * cos;
				dx = rx + cx;
				dy = ry + cy;
			}
			return new double[] { dx, dy };
		}
	}

	/** Maps coordinates of this wob to those of a child scene drawn inside it. */
	public double[] _translateToChild(double x, double y, Wob wob) {
		return wob.transformPoint(x, y);
	}

	public void repaint() {
		if (targetRectangle == null || core == null) return;
		SceneWob scene = _getRealScene();
		if (scene == null || scene == this) return;
		scene._updateArea(getBounds(), this);
		if (scene == core._getRootScene()) core.pendingWobs.addElement(this);
	}

	/** Draws the wob; the Graphics is a WfGraphics whose origin is the wob's top left corner. */
	public void paint(Graphics g) {}

	public void prepareForSceneRender() {}

	public boolean _isFullRepaintRequired() {
		return false;
	}

	public void setVisible(boolean visible) {
		if (_container == null) return;
		_container.setVisible(visible);
		repaint();
	}

	public boolean isVisible() {
		return _container != null && _container.isVisible();
	}

	public void setCursor(Cursor cursor) {
		if (_container != null) _container.setCursor(cursor);
	}

	public Cursor getCursor() {
		return _container == null || _container.cursorDefault ? null : _container.getCursor();
	}

	public void setLayer(int layer, int offset) {
		_container.setLayer(layer, offset);
	}

	public void _setOpacity(double opacity) {
		this.opacity = opacity;
		repaint();
	}

	// ---- tree ----

	public Core getCore() {
		return core;
	}

	public Wob getParent() {
		return parent;
	}

	public Enumeration getChildren() {
		return children.elements();
	}

	/** Returns the child with the given name. */
	public Wob getChild(String childName) {
		for (int a = 0; a < children.size(); a++) {
			Wob child = (Wob) children.elementAt(a);
			if (childName.equals(child.name)) return child;
		}
		return null;
	}

	/** Makes the wob a child of this one and puts its stage area into this wob's scene. */
	public void addChild(Wob wob) {
		if (wob.parent != null && wob.parent != this) wob.parent.removeChild(wob);
		wob.parent = this;
		if (!children.contains(wob)) children.addElement(wob);
		if (wob._container != null && wob._container.getParent() != childScene()._container) {
			if (wob._container.getParent() != null) wob._container.getParent().remove(wob._container);
			childScene()._container.attach(wob._container);
		}
	}

	public void removeChild(Wob wob) {
		if (wob == null) return;
		wob.repaint();
		children.removeElement(wob);
		if (wob.parent == this) wob.parent = null;
		if (wob._container != null && wob._container.getParent() != null) wob._container.getParent().remove(wob._container);
	}

	/** Adds a scene whose wobs take mouse input through this wob (e.g. drawn as a texture). */
	public void addInteractiveSceneChild(SceneWob scene) {
		addChild(scene);
	}

	/** Returns a referenced data child, as numbered in the published record. */
	public Wob _getRef(int dataNo) {
		return refs[dataNo];
	}

	/** The scene that shows the children of this wob. */
	private Wob childScene() {
		return this instanceof SceneWob ? this : _getRealScene();
	}

	/** Returns the scene that shows this wob. */
	public SceneWob _getRealScene() {
		Wob w = parent;
		while (w != null && !(w instanceof SceneWob))
			w = w.parent;
		return (SceneWob) w;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return index;
	}

	public String _getPath() {
		return parent == null ? name : parent._getPath() + '/' + name;
	}

	public String getResourceName() {
		Enumeration e = fileDependencies.elements();
		return e.hasMoreElements() ? (String) e.nextElement() : null;
	}

	public Resource getResource(String resourceName) {
		return core._getResourceManager().getResource(resourceName);
	}

	/** Returns the resource of a file dependency of the wob, by its key. */
	public Resource getResourceById(String id) {
		return getResource((String) fileDependencies.get(id));
	}

	public int getMemoryUsage() {
		return 0;
	}

	public void printMemoryUsageInfo(PrintStream out) {
		out.println(PlayerTools.cutDecimals(getMemoryUsage() / 1.048576E06, 3));
	}

}
