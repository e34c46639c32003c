/*
 * Runs the player. load reads a project stream of header fields, resource names and wob class
 * names, creates every Wob and installs the first one as the scene. run then repeats: under the
 * Core's monitor it updates the wall clock, the pause-adjusted player time and the measured frame
 * rate, then calls renderFrame, until requestStop is seen. Each frame delivers the wires deferred
 * since the last dispatch, drains the event queue to every event target, renders the scene,
 * overlays any status text and pushes the dirty areas to the Display. Wires fired while no
 * dispatch is running are cloned and queued for the next frame, and wireDepth caps chains of wires
 * that trigger further wires.
 */
package com.galnotec.player;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.PixelGrabber;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import wobs.scene.player.SceneWob;

/** Base implementation of the player's processes: loading, event dispatching and rendering. */
public final class Core extends CoreBase implements Runnable {
	
	/** Returns the shared IntKey set to the given value */
	protected Object getIntKey(int intValue) {
		// Returns the same mutable object on every call, so a caller must use it before the next
		// call; getIntKey(3) followed by getIntKey(5) leaves both references holding 5.
		keyCache.key = intValue;
		return keyCache;
	}
	
	/**
	 * renderFrame raises these from the stacking order of pending wobs and clears them after each
	 * display update. They start true, so they are already raised during the first frame's update.
	 */
	public boolean _updateBgInOGL = true;
	public boolean _updateFgInOGL = true;
	/** First scene loaded at startup. */
	private SceneWob initialScene;
	/** Time to wait between frames */
	private double frameDelay = -1;
	/** Wobs that need to be refreshed on the screen. */
	protected Vector pendingWobs = new Vector();
	/** All wobs of the project, by index */
	protected Wob wobs[];
	/** Boolean value indicating if the player uses a custom display */
	protected boolean usesCustomDisplay = false;
	/** Only used as optimization to avoid creating new instances too often */
	private IntKey keyCache = new IntKey(0);
	/** The vector with all the event targets */
	protected Vector eventTargets = new Vector();
	/** Queue that holds all queued events */
	private Vector eventQueue = new Vector();
	protected Port port = new Port(null, 0);
	/** Depth counter that stops wires from looping endlessly */
	private static int wireDepth = 0;
	/** Player time excludes the time spent paused; system time is the wall clock */
	protected long playerTime, systemTime;
	
	/**
	 * _pause(true) records the start and _pause(false) adds the elapsed time; run subtracts the
	 * total from the wall clock. For example, a pause from 1000 to 3500 gives pausedDuration 2500,
	 * so at 5000 playerTime is 2500.
	 */
	private long pauseStartTime, pausedDuration;
	/**
	 * Toggled by a typed key sequence; while set, each rate measurement in run is shown on screen
	 * for two seconds.
	 */
	private boolean _dShowFps;
	private long fpsMeasureStartTime;
	/**
	 * Zero disables measurement mode. Once it is set to 1, run increments it on every loop and
	 * renderFrame stops sleeping between frames.
	 */
	private int fpsMeasureCount;
	/**
	 * Desired milliseconds per frame, replaced by the value read in load. Measurement mode sets it
	 * far negative, which drives frameDelay down to 0.
	 */
	private long targetFrameMillis = 8;
	private Display display;
	/** Used to paint some text over the screen */
	private Image textImage;
	private ToclInterface toclInterface = null;
	/**
	 * Stores a copy of the text pixels, used in order to array copy faster during
	 * rendering
	 */
	private int[] textPixels;
	/** Expiration time of the text displayed on the screen */
	private long textExpiry;
	/**
	 * Placed at (5, 5) in stage pixels; renderFrame copies the text there row by row.
	 */
	private java.awt.Rectangle textBounds;
	/** Loads the project's resources */
	private ResourceManager resourceManager;
	/** Reusable temporary array */
	private int[] tmpIntArray;
	/** Hashtable used to store variables in the player */
	private final Hashtable properties = new Hashtable();
	/**
	 * getMousePosition returns this same Point, which setMousePosition changes in place.
	 */
	protected Point mousePosition = new Point();
	/**
	 * Recomputed in run about every 600 ms.
	 */
	private float fps = 10;
	/**
	 * Count of consecutive key characters that matched the debug sequence in handleKeyEvent.
	 */
	private int _debugStringIndex;
	/**
	 * Characters typed after the sequence matched; compared against the debug commands.
	 */
	private String _stringBuffer = null;
	private Vector initEvents = new Vector();
	/**
	 * load creates the four vectors; renderFrame drops their null entries before rendering, so
	 * load must run first.
	 */
	Vector[] eventBuckets = new Vector[4];
	/**
	 * When set, it receives an Event for each wire delivered and one at the end of each frame.
	 */
	protected Component awtComponent;
	/** Set by the debugger */
	protected static boolean debuggerPaused = false;
	/**
	 * Held from initialize until load passes it to the ResourceManager and clears it.
	 */
	private Vector pendingResources;
	protected boolean destroyed;
	/**
	 * Read only at the start of each loop in run.
	 */
	private boolean stopRequested;
	private java.net.URL resourceFolder;
	protected int stageWidth, stageHeight;
	/**
	 * Zero marks the first renderFrame, which starts presentation of every wob and queues event
	 * 2003.
	 */
	private int frameNumber = 0;
	private int licenseType;
	private boolean tryout;
	protected Wob focusedWob = null;
	/**
	 * True while renderFrame delivers deferred wires and queued events, and during dispose; at
	 * other times dispatchWire defers wires instead of delivering them.
	 */
	private boolean dispatching = false;
	private Vector deferredWires = new Vector();
	/**
	 * Maps a class name to a Stack of reusable instances, each holding at most 50.
	 */
	private Hashtable objectPools = new Hashtable();
	/**
	 * Created only when initialize is called with useThreads true.
	 */
	private Thread thread;
	
	/**
	 * The field is static, so the value is shared by every Core instance.
	 */
	public void _setDebuggerIsPaused(boolean b) {
		debuggerPaused = b;
	}
	
	public boolean _isTryout() {
		return tryout;
	}
	
	/** Returns the License type of the player */
	public int _getLicenseType() {
		return licenseType;
	}
	
	/** Returns the current frame number processed by the player */
	public int getFrameNumber() {
		return frameNumber;
	}
	
	/** Returns the measured frames per second */
	public double getFps() {
		return fps;
	}
	
	/** Sets a property in the core */
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
	
	/** Gets a display parameter, or else a property from the core */
	public Object getProperty(String name) {
		// A display parameter takes precedence over a value stored with setProperty under the same
		// name.
		Object obj = display.getParameter(name);
		if (obj == null) obj = properties.get(name);
		return obj;
	}
	
	/**
	 * Returns the Point coordinates of the mouse relative to the scene coordinates
	 */
	public Point getMousePosition() {
		return mousePosition;
	}
	
	/**
	 * Returns the display instance that contains the player
	 */
	public Display getDisplay() {
		return display;
	}
	
	/**
	 * Returns the system time in milliseconds
	 */
	public long getSystemTime() {
		return systemTime;
	}
	
	/**
	 * Returns the player time in milliseconds, this could be different to the real system time is the player is paused
	 */
	public long getPlayerTime() {
		return playerTime;
	}
	
	/** Returns the URL of the resource folder */
	public java.net.URL getResourceFolderUrl() {
		return resourceFolder;
	}
	
	private void fireAwtEvent(int x, int y, int key, int modifiers, String target) {
		// The Event's x, y, key and modifiers fields carry the two wire endpoints' wob ids and
		// port indices, and its id is 0; the end-of-frame event in renderFrame uses id 1, so a
		// listener can tell the two apart.
		if (awtComponent != null) awtComponent.handleEvent(new Event(target, 0, 0, x, y, key, modifiers, this));
	}
	
	/**
	 * During dispatch the target's processInportEvent runs at once and can fire further wires
	 * recursively; wireDepth counts that nesting, and above 5000 a status message is shown instead
	 * of delivering, which ends the chain. Outside dispatch the wire is deferred until the next
	 * renderFrame.
	 */
	protected void dispatchWire(Wob srcWob, Wire wire) {
		// A deferred wire carries its original source, which overrides the argument.
		if (wire.sender != null) srcWob = wire.sender;
		String target = "";
		if (dispatching) {
			if (srcWob != null) target = srcWob.toString();
			fireAwtEvent(wire.from.wob.getId(), wire.from.portIndex, wire.to.wob.getId(), wire.to.portIndex, target);
			wireDepth++;
			if (wireDepth > 5000) {
				getDisplay().showStatus(decryptString(""));
			} else {
				wire.to.wob.processInportEvent(srcWob, wire.to.portIndex);
			}
			// Decremented in both branches, so depth returns to its previous level after each
			// delivery.
			wireDepth--;
		} else {
			// Stores the sender on a clone rather than on the shared wire.
			Wire deffered = (Wire) wire.clone();
			deffered.sender = srcWob;
			deferredWires.addElement(deffered);
		}
	}
	
	public SceneWob _getActiveScene() {
		return scene;
	}
	
	/** Same as _getActiveScene */
	public SceneWob _getRootScene() {
		return scene;
	}
	
	public ResourceManager _getResourceManager() {
		return resourceManager;
	}
	
	protected void setMousePosition(int x, int y) {
		mousePosition.setLocation(x, y);
	}
	
	protected Object obtainInstance(Class type) {
		// The pools are guarded by objectPools, so obtainInstance and releaseInstance may be
		// called from different threads.
		synchronized (objectPools) {
			java.util.Stack pool = (java.util.Stack) objectPools.get(type.getName());
			if (pool == null || pool.isEmpty()) {
				try {
					// The type cached in eventClass is compared by identity and gets a new
					// java.awt.Event; every other type needs an accessible no-argument
					// constructor, and a failure falls through to return null.
					if (type == (eventClass == null ? eventClass = classForName(decryptString("")) : eventClass)) {
						return new Event(null, 0, null);
					} else {
						return type.newInstance();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Pooled objects come back with whatever state they had when released.
				return pool.pop();
			}
		}
		return null;
	}
	
	protected void releaseInstance(Object obj) {
		java.util.Stack pool;
		synchronized (objectPools) {
			String key = obj.getClass().getName();
			pool = (java.util.Stack) objectPools.get(key);
			if (pool == null) objectPools.put(key, pool = new java.util.Stack());
			// Once a class has 50 pooled instances, further released objects are simply not kept.
			if (pool.size() < 50) pool.push(obj);
		}
	}
	
	/**
	 * A null text clears the overlay. Otherwise the text is drawn black on white with a one-pixel
	 * border, and its pixels are copied into textPixels, which renderFrame pastes into the stage
	 * every frame until textExpiry. For example, text 40 px wide with ascent 10 and descent 3
	 * gives bounds (5, 5, 46, 15).
	 */
	public void _displayText(String text, long visibleTime) {
		if (text == null)
			textPixels = null;
		else {
			Font font = new Font(decryptString(""), Font.PLAIN, 12);
			FontMetrics fm = display.getAwtContainer().getFontMetrics(font);
			// Adding 6 to the width leaves 3 px on each side, since drawString starts at x 3;
			// adding 2 to the height leaves room for the border rows.
			textBounds = new java.awt.Rectangle(5, 5, fm.stringWidth(text) + 6, fm.getAscent() + fm.getDescent() + 2);
			textImage = display._createImage(textBounds.width, textBounds.height);
			Graphics g = textImage.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, textBounds.width, textBounds.height);
			g.setColor(Color.black);
			g.drawString(text, 3, fm.getAscent() + 1);
			g.drawRect(0, 0, textBounds.width - 1, textBounds.height - 1);
			textPixels = new int[textBounds.width * textBounds.height];
			
			// Pixels are stored row-major with a scan width equal to the box width, which matches
			// the index textBounds.width * a + b used in renderFrame.
			PixelGrabber pg = new PixelGrabber(textImage, 0, 0, textBounds.width, textBounds.height, textPixels, 0, textBounds.width);
			try {
				pg.grabPixels();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An absolute wall-clock time; renderFrame clears the text once it has passed.
			textExpiry = System.currentTimeMillis() + visibleTime;
		}
		// Marks the box dirty both when showing and when clearing, so the area is drawn or erased;
		// clearing reuses the previous bounds.
		scene._updateArea(textBounds, null);
	}
	
	/**
	 * Only for internal use, quick optimization so that we use the same array every time and avoid using garbage
	 * collection in order to improve speed
	 */
	public int[] _getTmpIntArray(int length) {
		// The array only grows, so the one returned may be longer than requested and still hold
		// earlier contents.
		if (tmpIntArray == null || length > tmpIntArray.length) tmpIntArray = new int[length];
		return tmpIntArray;
	}
	
	protected void redirectToError(int code) {
		try {
			// The error code is placed between two decoded parts to build the URL; any failure is
			// ignored.
			getDisplay().showDocument(new java.net.URL(decryptString("") + code + decryptString("")), decryptString(""));
		} catch (Exception e) {}
	}
	
	/** Pauses or resumes the player on the screen */
	public void _pause(boolean flag) {
		// For example, _pause(true) at 10000 and _pause(false) at 12000 add 2000 ms to
		// pausedDuration.
		if (flag) {
			pauseStartTime = System.currentTimeMillis();
		} else {
			pausedDuration += System.currentTimeMillis() - pauseStartTime;
		}
	}
	
	private void dispatchEvent(PlayerEvent playerEvent) {
		for (int a = 0; a < eventTargets.size(); a++) {
			// Reset for each target, so every target's chain gets its own budget of 5000 nested
			// wires.
			wireDepth = 0;
			((Wob) eventTargets.elementAt(a)).processEvent(playerEvent);
		}
	}
	
	protected void updateLayout() {
		if (scene != null) scene._container.updateSize();
		if (toclInterface != null) toclInterface.updateBounds();
	}
	
	protected void initialize(Vector resourceFileEntries, int stageWidth, int stageHeight, java.net.URL resourceFolder,
			Display display, boolean useThreads) {
		// Kept until load runs, which happens on the new thread when useThreads is true; without
		// threads Core starts no loop itself.
		pendingResources = resourceFileEntries;
		this.stageWidth = stageWidth;
		this.stageHeight = stageHeight;
		this.resourceFolder = resourceFolder;
		this.display = display;
		if (useThreads) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	protected void sleep(long t) {
		try {
			// An interrupt ends the sleep early and is ignored.
			Thread.sleep(t);
		} catch (InterruptedException e) {}
	}
	
	protected void requestStop() {
		// Only sets a flag; run sees it at the start of its next loop, then disposes and returns.
		stopRequested = true;
	}
	
	protected void dispose() {
		// Setting dispatching first makes wires fired by destroy run immediately instead of being
		// deferred to a frame that will not come.
		dispatching = true;
		Vector descendants = scene._getDescendants(true);
		for (Enumeration enumeration = descendants.elements(); enumeration.hasMoreElements();) {
			((Wob) enumeration.nextElement()).destroy();
		}
		destroyed = true;
		display = null;
	}
	
	public void run() {
		try {
			// cycle starts at 0, so on the first pass elapsed is the whole epoch time. That
			// computes a near-zero fps, and the adjustment below clamps frameDelay to 0.
			int frameCount = 0;
			long cycle = 0;
			frameDelay = 5;
			long fpsTime = 0;
			load();
			while (true) {
				synchronized (this) {
					systemTime = System.currentTimeMillis();
					this.playerTime = systemTime - pausedDuration;
					frameCount++;
					double elapsed = systemTime - cycle;
					if (elapsed > 600) {
						fps = (float) (frameCount * 1000f / elapsed);
						if (this._dShowFps) {
							// The tiny addend makes the double print with many fraction digits, so
							// substring(0, 7) has enough characters; 59.5 becomes "59.5000".
							_displayText((fps + 0.00000000001 + "").substring(0, 7), 2000);
						}
						// Feedback step: 30 percent of the gap between the target and the measured
						// milliseconds per frame is added to the delay, which is clamped at 0.
						// With 50 frames in 700 ms (14 ms each) and a target of 8, the delay drops
						// by 1.8.
						frameDelay = Math.max(0, frameDelay + 0.3 * (targetFrameMillis - elapsed / frameCount));
						frameCount = 0;
						cycle = systemTime;
					}
					if (fpsMeasureCount > 0) {
						if (systemTime > fpsTime) {
							// Refreshes the measured-rate text at most every five seconds and
							// shows it for 100 seconds, so it stays visible.
							fpsTime = systemTime + 5000;
							// Average rate since measurement began: frames times 1000 divided by
							// elapsed milliseconds.
							_displayText((fpsMeasureCount * 1000f / (systemTime - fpsMeasureStartTime) + 0.00000000001 + "").substring(0, 7), 100000);
						}
						fpsMeasureCount++;
					}
					// The stop flag is checked only between frames, so a frame in progress
					// finishes before dispose runs.
					if (stopRequested) {
						dispose();
						return;
					}
				}
				renderFrame();
			}
			
		} catch (OutOfMemoryError e) {
			// The memory dialog is shown only when PlayerTools._isJava11 is false; the error is
			// printed either way.
			if (!PlayerTools._isJava11) {
				Java2Code.showMaxMemoryDialog(getDisplay().getAwtContainer());
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			display = null;
		}
	}
	
	protected void renderFrame() {
		// Sleeps at least 5 ms per frame unless measurement mode is on. frameDelay is -1 only
		// before run sets it, and then no sleep happens.
		if (fpsMeasureCount == 0 && frameDelay != -1) sleep((long) Math.max(5, frameDelay));
		/** If we're using the same thread for all actions it's necessary to synchronize */
		synchronized (this) {
			if (frameNumber == 0) {
				Vector descendants = scene._getDescendants(true);
				for (Enumeration enumeration = descendants.elements(); enumeration.hasMoreElements();) {
					((Wob) enumeration.nextElement())._presentationStarted();
				}
				eventQueue.addElement(new PlayerEvent(2003, null));
			}
			dispatching = true;
			// dispatching is already true, so these deliveries run now and add nothing new to
			// deferredWires, which is then cleared.
			for (int a = 0; a < deferredWires.size(); a++) {
				Wire deferred = (Wire) deferredWires.elementAt(a);
				dispatchWire(deferred.sender, deferred);
			}
			deferredWires.removeAllElements();
			// The per-frame event 2000 goes last, after keys, string events and the first-frame
			// event queued earlier. Events added during dispatch are also drained within this
			// frame.
			eventQueue.addElement(new PlayerEvent(2000, null));
			while (eventQueue.size() > 0) {
				// Removed only after dispatch, in first-in first-out order.
				dispatchEvent((PlayerEvent) eventQueue.firstElement());
				eventQueue.removeElementAt(0);
			}
			if (textPixels != null) {
				if (textExpiry < System.currentTimeMillis()) {
					_displayText(null, 0);
				}
			}
		}
		// Outside the lock again; wires fired from now until the next frame's dispatch are
		// deferred.
		dispatching = false;
		
		synchronized (this) {
			// Removes null slots from each bucket before the scene renders.
			for (int a = 0; a < eventBuckets.length; a++) {
				Vector v = eventBuckets[a];
				for (int b = 0; b < v.size(); b++)
					if (v.elementAt(b) == null) v.removeElementAt(b);
			}
			scene.render();
		}
		
		if (textPixels != null) {
			for (int a = 0; a < textBounds.height; a++) {
				for (int b = 0; b < textBounds.width; b++) {
					// Stage index is row times stageWidth plus column; for row 2, column 3 of a
					// box at (5, 5) on a 640-wide stage this gives 7 * 640 + 8 = 4488.
					scene.getStageImage().getPixels()[(a + textBounds.y) * stageWidth + (textBounds.x + b)] =
							textPixels[textBounds.width * a + b];
				}
			}
		}
		
		if (toclInterface != null) toclInterface.draw();
		// Finds where the changed wobs sit relative to the document wob in the root scene's
		// component order, and raises the background flag if any lies below it or the foreground
		// flag if any lies above it.
		if( !pendingWobs.isEmpty() ){
			int lowestIndex = Integer.MAX_VALUE;
			int highestIndex = Integer.MIN_VALUE;
			int projectIndex = -1;
			for( Enumeration enumeration = pendingWobs.elements(); enumeration.hasMoreElements(); ){
				Wob wob =(Wob)enumeration.nextElement();
				boolean isDocumentWob = wob.getClass().getName().indexOf(decryptString("")  ) != -1;
				Wob parent = wob;
				// Climbs to the ancestor directly under the root scene; this requires every
				// pending wob to have the root scene as an ancestor.
				for( ; parent.getParent() != _getRootScene(); parent = parent.getParent() );
				int index = -1;
				java.awt.Component[] components = _getRootScene()._container.getComponents();
				for( int a = 0; a < components.length; a++ ){
					if( components[a] == parent._container ){
						// Counted from the end of the component array, so earlier components get
						// higher values; with 5 components, position 1 gives 4 and position 4
						// gives 1.
						index = components.length - a;
						break;
					}
				}
				if( isDocumentWob )
					projectIndex = index;
				else{
					lowestIndex = Math.min( lowestIndex, index );
					highestIndex = Math.max( highestIndex, index );
				}
			}
			// Without a document wob, projectIndex stays -1, so any non-document wob found in the
			// root container raises only the foreground flag.
			if( lowestIndex < projectIndex )
				_updateBgInOGL = true;
			if( highestIndex > projectIndex )
				_updateFgInOGL = true;
			pendingWobs.removeAllElements();
		}
		// Dirty areas are sent once and then cleared.
		if (!scene.getDirtyAreas().isEmpty()) {
			display._updateDisplay(scene.getDirtyAreas());
			scene.getDirtyAreas().removeAllElements();
		}
		// Cleared after the display update, so each raised flag lasts for one frame's update.
		_updateBgInOGL = false;
		_updateFgInOGL = false;
		resourceManager.flushStaleImages();
		if (awtComponent != null)
			awtComponent.handleEvent(new Event(null, 0, 1, 0, 0, 0, 0, this));
		
		frameNumber++;
	}
	
	/**
	 * Pressed keys feed the debug command input before being queued. _debugStringIndex counts
	 * consecutive matches; once it passes 3, the next key resets it and starts _stringBuffer, and
	 * later keys are appended and compared against the commands.
	 */
	protected void handleKeyEvent(KeyEvent keyEvent) {
		if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
			char key = keyEvent.getKeyChar();
			char[] match = new char[] {};
			if (_debugStringIndex > 3) {
				_debugStringIndex = 0;
				_stringBuffer = String.valueOf(key);
			} else {
				if (_stringBuffer != null) _stringBuffer += key;
				if (key == match[_debugStringIndex])
					_debugStringIndex++;
				else
					_debugStringIndex = 0;
			}
			if (_stringBuffer != null) {
				if (_stringBuffer.equals(""))
					_dShowFps = !_dShowFps;
				else if (_stringBuffer.equals("")) {
					// Turns on measurement mode: no frame sleeps, a rate display every five
					// seconds, and a target that pushes the frame delay to zero.
					fpsMeasureCount = 1;
					fpsMeasureStartTime = systemTime;
					targetFrameMillis = -1000000;
				}
				else if (_stringBuffer.equals(decryptString(""))) {
					System.out.println(decryptString(""));
					// Estimate: a fixed 1200 KB, plus 4 bytes per pixel of the display container,
					// plus 4 bytes per temporary array slot.
					int memUsed = 1024 * 1200;
					memUsed += 4 * getDisplay().getAwtContainer().getSize().width * getDisplay().getAwtContainer().getSize().height;
					if (tmpIntArray != null) memUsed += tmpIntArray.length * 4;
					System.out.println(memUsed / 1024 + decryptString(""));
					resourceManager.printMemoryUsageInfo(System.out);
					int resourceManagerMemUsage = resourceManager.getMemoryUsage();
					System.out.println(decryptString(""));
					int wobMemory = 0;
					Vector descendants = initialScene._getDescendants(true);
					// Repeatedly takes the largest remaining wob, so wobs print in descending
					// memory order; only those above 50 KB are listed (60000 bytes is 58 KB and is
					// listed), but all are counted in the total.
					while (descendants.size() > 0) {
						Wob biggest = null;
						for (Enumeration enumeration = descendants.elements(); enumeration.hasMoreElements();) {
							Wob e = ((Wob) enumeration.nextElement());
							if (biggest == null || (e.getMemoryUsage() > biggest.getMemoryUsage())) biggest = e;
						}
						descendants.removeElement(biggest);
						wobMemory += biggest.getMemoryUsage();
						if (biggest.getMemoryUsage() / 1024 > 50) {
							String path = biggest._getPath();
							if (biggest.getResourceName() != null) path += decryptString("") + biggest.getResourceName();
							String name = decryptString("") + biggest.getId() + decryptString("");
							System.out.println(PlayerTools.cutDecimals(biggest.getMemoryUsage() / (1024.0 * 1024), 2) + decryptString("") + path + name);
						}
					}
					System.out.println(PlayerTools.cutDecimals(wobMemory / (1024.0 * 1024), 2) + decryptString(""));
					System.out.println(decryptString("") + PlayerTools.cutDecimals((memUsed + resourceManagerMemUsage + wobMemory) / (1024 * 1024.0), 2) + decryptString(""));
				} else if (_stringBuffer.startsWith(decryptString(""))) {
					if (keyEvent.getKeyChar() == '\n') {
						// Drops the first two characters and the trailing newline; two prefix
						// characters, then 12, then a newline, yield id 12.
						int id = Integer.parseInt(_stringBuffer.substring(2, _stringBuffer.length() - 1));
						System.out.println(decryptString("") + wobs[id]._getPath() + "");
						wobs[id].printMemoryUsageInfo(System.out);
						_stringBuffer = "";
					}
				}
			}
		}
		// Every key event, pressed or not, is queued as event 2001 and delivered in the next
		// frame's dispatch.
		eventQueue.addElement(new PlayerEvent(2001, keyEvent));
	}
	
	protected void load() {
		usesCustomDisplay = getDisplay().getClass().getName().indexOf(decryptString("")) != -1;
		// Buckets are created here, so renderFrame cannot run before load.
		for (int a = 0; a < eventBuckets.length; a++)
			eventBuckets[a] = new Vector();
		resourceManager = new ResourceManager(this, pendingResources);
		pendingResources = null;
		java.io.DataInputStream stream = null;
		try {
			String filePath = decryptString("");
			InputStream in = null;
			try {
				in = resourceManager.getResource(filePath).getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the resource manager yields no stream, the file is opened relative to the
			// resource folder URL.
			if (in == null) {
				in = new java.net.URL(resourceFolder, filePath).openStream();
			}
			stream = new java.io.DataInputStream(new java.io.BufferedInputStream(in, 16384));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Read order: a printed text, document id, tryout flag, a second flag, license byte,
			// resource count and names, frame target, wob count and class names, then wob data.
			String project = display.getParameter(decryptString(""));
			System.out.println(decryptString("") + stream.readUTF());
			String documentId = stream.readUTF();
			tryout = stream.readBoolean();
			boolean bignes = stream.readBoolean();
			licenseType = ((int) stream.readByte());
			// A license type other than 2 needs a display parameter matching a decoded value,
			// ignoring case, or the page is redirected with code 1; loading continues either way.
			if (licenseType != 2
					&& (display.getParameter(decryptString("")) == null || !display.getParameter(decryptString("")).equalsIgnoreCase(
							decryptString("")))) {
				redirectToError(1);
			}
			int resoureFileCount = stream.readShort();
			for (; resoureFileCount > 0; resoureFileCount--)
				resourceManager.addToLoadingQueue(stream.readUTF());
			resourceManager.start();
			// The interface is created when the stored document id is empty, differs from the
			// display's project parameter, or the license type is 3.
			if (documentId.equals("") || !project.equals(documentId) || licenseType == 3) {
				initializeTocl();
			}
			targetFrameMillis = stream.readLong();
			wobs = new Wob[stream.readInt()];
			for (int a = 0; a < wobs.length; a++) {
				// Each wob class needs an accessible no-argument constructor; core and index are
				// set before any wob data is read.
				Wob wob = (Wob) Class.forName(stream.readUTF()).newInstance();
				wob.core = this;
				wob.index = a;
				wobs[a] = wob;
			}
			wobs[0].load(stream, this, null);
			playerTime = System.currentTimeMillis();
			for (int a = 0; a < wobs.length; a++) {
				// Progress climbs from 75 to 100 in integer steps; 4 wobs give 81, 87, 93 and 100.
				display._setProgress(75 + 25 * (a + 1) / wobs.length);
			}
			// The extra boolean is read only when tryout is true, so the stream layout depends on
			// that flag.
			if (tryout && !stream.readBoolean() && !bignes) waitForTryout();
			initialScene = (SceneWob) wobs[0];
			setScene(initialScene);
			initEvents.addElement(new java.awt.Event(null, 1, null));
			stream.close();
			display._setProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initializeTocl() {
		try {
			Class.forName(decryptString(""));
			toclInterface = new Tocl(this);
		} catch (Exception e) {
			// A missing class or failing constructor redirects with code 3.
			redirectToError(3);
			e.printStackTrace();
		}
	}
	
	private void waitForTryout() {
		Tocl.tryoutSleep(this);
	}
	
	/**
	 * Removes the old scene's container, installs the new one, gives the display the stage pixel
	 * array and size, then marks the whole scene dirty and updates the layout. this.scene must be
	 * assigned before the display call, which reads it.
	 */
	protected void setScene(SceneWob scene) {
		java.awt.Container awtContainer = display.getAwtContainer();
		if (awtContainer != null && this.scene != null) awtContainer.remove(this.scene._container);
		this.scene = scene;
		display._setDisplayData(this.scene.getStageImage().getPixels(), this.scene.bounds.width,
				this.scene.bounds.height);
		if (awtContainer != null) awtContainer.add(this.scene._container);
		this.scene._updateArea(this.scene.bounds, null);
		updateLayout();
	}
	
	protected void queueStringEvent(String s1, String s2) {
		// Delivered as event 2002 during the next renderFrame dispatch.
		eventQueue.addElement(new PlayerEvent(2002, new String[] { s1, s2 }));
	}
	
	private SceneWob scene;
	static Class eventClass;
	
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/** Decodes a string encoded with a repeating five-key XOR. */
	private static String decryptString(String value) {
		// Same scheme as in the other player class but with different keys; for example, index 4
		// uses key 108.
		char[] decryptArray = value.toCharArray();
		int size = decryptArray.length;
		for (int a = 0; a < size; a++) {
			decryptArray[a] =
					(char) (decryptArray[a] ^ (0 == a % 5 ? 126 : 1 == a % 5 ? 93 : 2 == a % 5 ? 40 : 3 == a % 5 ? 12 : 108));
		}
		return new String(decryptArray);
	}
}
