/*
 * Hosts a core engine inside an AWT container and draws its frames. The constructor finds a base
 * URL, loads a Properties file from it, then calls `init`, which builds the popup menu, reads the
 * source size, loads the two loading-screen images and creates a `CoreBase` by reflection. `start`
 * runs `run` on a new thread; `run` downloads one data file, advances the progress bar and hands
 * the bytes to `core.initialize`. The core then pushes pixels through `_setDisplayData` and
 * `_updateDisplay`, and `paint` shows an overlay, the loading screen or the scaled frame, in that
 * order of priority. Key and mouse input is mapped to source coordinates and forwarded to the
 * core.
 */
package com.galnotec.player;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;

public class ComponentPlayer extends Container implements Display, Runnable, ActionListener, ComponentListener
{
	protected CoreBase core;
	private Thread thread;
	/**
	 * `progress` is a percentage read by `paint` to size the loading bar; `run` sets it from
	 * downloaded bytes and `_setProgress` sets it from outside.
	 */
	private int totalBytes=1000000000, progress;
	private Image baseImage, progressImage, bufferImage;
	private int sourceWidth, sourceHeight;
	private URL baseUrl; public static File TMPFILES_FOLDER=null;
	private PopupMenu popupMenu;
	private Properties parameters;
	private JLabel statusLabel;
	private File browser; public String infoTxt;
	private MemoryImageSource imageSource;
	private Dimension lastSize;
	/**
	 * `displayRect` is the centered, aspect-preserving area the source image is scaled into;
	 * `initialRect` is set once, on the first layout, and not changed afterwards.
	 */
	private Rectangle displayRect, initialRect;
	private boolean escExit = false;
	private Image displayImage, overlayImage;
	/**
	 * Set by `_setDisplayData` and cleared by the next `_updateDisplay`, which uses it to drop the
	 * loading-screen state once.
	 */
	private boolean dataPending;
	private ActionListener actionListener;
	
	public ComponentPlayer()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		addComponentListener(this);
		if(baseUrl==null)
		{
			// Without a temp folder, the base URL is the prefix of this class's resource URL, cut
			// at the index where the class path appears.
			if(TMPFILES_FOLDER==null)
			{
				String temp="", tempBaseUrl="";
				String str=("").concat(this.getClass().getName().replace('.', '/'));
				str+=decodeString("");
				URL url=this.getClass().getResource(str);
				String path = url.toExternalForm();
				temp=path.substring(0,path.indexOf(str)+1);
				tempBaseUrl+=temp;
				try { baseUrl=new URL(tempBaseUrl);
				} catch (Exception e) {e.printStackTrace();}
			}
			else
			{ try{ baseUrl=TMPFILES_FOLDER.toURL(); } catch(Exception e){ e.printStackTrace(); } }
		}
		
		parameters=new Properties();
	    // If this load fails, `parameters` stays empty, so `getParameter` returns null and the
	    // `Integer.parseInt` calls in `init` throw out of the constructor.
	    try { parameters.load(new URL(baseUrl, decodeString("")).openStream());
		} catch(Exception e) { e.printStackTrace(); }
		
		// `init` runs while the wait cursor is showing, so the cursor stays busy through image
		// loading and core creation.
		init();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
	
	public Image _createImage(int w, int h){ return createImage(w,h); }
	public Core getCore(){ return (Core)core; }
	public Rectangle _getDisplayRect(){ return displayRect; }
	public PopupMenu getPopupMenu(){ return popupMenu; }
	public void enableClipRect(){  }
	/**
	 * Reads width and height from two parameters; a missing or non-numeric value prints the trace
	 * and returns null.
	 */
	public Dimension getPreferredSize()
	{ try { int width=Integer.parseInt(getParameter(decodeString("")));
		int height=Integer.parseInt(getParameter(decodeString("")));
		return new Dimension(width, height);
		} catch(Exception e){ e.printStackTrace(); } return null; }
	public void setBar(JLabel bar){ statusLabel = bar; }
	public void showStatus(String t) 		{ if(statusLabel!=null) statusLabel.setText(t); }
	public String getParameter(String name)	{ return parameters.getProperty(name); }
	public void setBrowser(File file) { browser=file; }
	/**
	 * With no browser file set, one of two commands is chosen by tests on the OS name and run with
	 * the address, but only when a system property starts with a given prefix. With a browser
	 * file, that executable is run with the address as its argument. If any path fails or is
	 * skipped, control falls through to showing the address in the status label.
	 */
	public void showDocument(URL url, String str) {
		String address = url.toExternalForm().replaceAll(" ", decodeString(""));
		if(browser==null) {
		try { if(System.getProperty(decodeString("")).startsWith(decodeString("")))
		{ String osName = "";
			address=address.replaceAll("", decodeString(""));
			try { osName = System.getProperty(decodeString(""));
			if(osName.indexOf(decodeString(""))==-1 && osName.indexOf(decodeString(""))==-1 &&
			osName.indexOf(decodeString(""))==-1 && osName.toLowerCase().indexOf(decodeString(""))==-1)
			{Runtime.getRuntime().exec(decodeString("")+address); }
			else {Runtime.getRuntime().exec(decodeString("")+address); } return;
			}catch(Exception ee) { }
		}} catch(Exception ex) {} } else
		{try{Runtime.getRuntime().exec(browser.getAbsolutePath()+" "+address); return;
		}catch(Exception ee) {} }
		showStatus(decodeString("")+address);
	}
	public Container getAwtContainer(){ return this; }
	/**
	 * Repaints only when the value actually changes.
	 */
	public void _setProgress(int p){ if(progress!=p) { progress=p; repaint(); } }
	public void enableEscExit(){ escExit=true; }//see keyhandler
	
	/* ------- work --------- */
	public void init()
	{
		setLayout(null);
		// Enabling these masks lets the `processKeyEvent` and `processMouse*Event` overrides
		// receive events without any listener being registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK|AWTEvent.KEY_EVENT_MASK);
		//popup
		popupMenu=new PopupMenu(); MenuItem menuItem=new MenuItem(decodeString(""));
		menuItem.addActionListener(this); popupMenu.add(menuItem); add(popupMenu);
		sourceWidth=Integer.parseInt(getParameter(decodeString("")));
		sourceHeight=Integer.parseInt(getParameter(decodeString("")));
		bufferImage=createImage(sourceWidth, sourceHeight);
		
		//loading graph
	    try{
	    baseImage=getImage(decodeString(""));
		progressImage=getImage(decodeString(""));
	    MediaTracker tracker = new MediaTracker(this);
	    tracker.addImage(baseImage, 0);
	    tracker.addImage(progressImage, 1);
	    // Blocks until both loading images are decoded, so `paint` can read their sizes; failures
	    // are ignored.
	    tracker.waitForAll();
	    }catch(Exception e) {}
	    
	    // Any reflection failure is swallowed and leaves `core` null.
	    try{ core = (CoreBase)Class.forName( decodeString("") ).newInstance();   
        }catch(Exception ex1){}
    }
	
	/**
	 * Drawing straight over the old content, without clearing, avoids flicker between frames.
	 */
	public final void update(Graphics g)// Override to prevent clearing
	{
		paint(g);
	}
	
	public void addDebugListener(Component object)
	{
		((Core)core).awtComponent = object;
	}
	
	private void updateLayout()
	{
		Dimension size=getSize();
		// The layout is recomputed only when the size changes. The scale is the smaller of the two
		// ratios, so the image fits and is centered. Example: a component of 800x500 with a source
		// of 640x480 gives d=min(1.25, 1.0417)=1.0417, w=666, h=500, so `displayRect` is (67, 0,
		// 666, 500).
		if(lastSize==null || size.width!=lastSize.width || size.height!=lastSize.height)
		{
			lastSize=size;
			double d = Math.min((double)size.width/sourceWidth, (double)size.height/sourceHeight);
			int w = (int)(sourceWidth*d);
			int h = (int)(sourceHeight*d);
			displayRect = new Rectangle((size.width-w)/2 , (size.height-h)/2 , w, h);
			if(initialRect == null) {
				initialRect = new Rectangle((size.width-w)/2 , (size.height-h)/2 , w, h); }
		}
	}
	
	public Image getImage(URL url)
	{
		// Blocks until the image is loaded; returns null only if an exception occurs.
		try{ MediaTracker tracker = new MediaTracker(this);
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		tracker.addImage(image, 0); 
		tracker.waitForAll();
		return image;
		} catch(Exception e) { e.printStackTrace(); return null; }
	}
	
	
	/** gets picture from jar, if that fails loads it relative to the base URL **/
	public Image getImage(String s)
	{
		// Reads the resource into a buffer sized by `available()` and decodes it in memory. A
		// missing resource makes the read throw, which falls back to loading relative to
		// `baseUrl`.
		try {
		DataInputStream input = new DataInputStream(this.getClass().getResourceAsStream(s));
		byte[] buf = new byte[input.available()];
	    input.readFully(buf);
	    input.close();
			
	    return Toolkit.getDefaultToolkit().createImage(buf);
		} catch(Exception e) {
			try { return Toolkit.getDefaultToolkit().getImage(new URL(baseUrl, s));
		} catch(Exception exx) { exx.printStackTrace(); return null; } }
	}
	
	public void run()
	{
		byte[] buffer=null;
		try{
			// `stop()` nulls `thread`, and the loop checks it after each 2048-byte read, so a stop
			// aborts the download. Progress maps the whole file onto 0–75. Example: with
			// `totalBytes` 200000, after 100000 bytes progress = 100000*75/200000 = 37.
			URLConnection urlConnection = new URL(baseUrl, decodeString("")).openConnection();
			totalBytes=urlConnection.getContentLength();
			InputStream inputStream=urlConnection.getInputStream();
			byte data[]=new byte[2048]; int count;
			ByteArrayOutputStream buf=new ByteArrayOutputStream();
			while((count=inputStream.read(data, 0, data.length)) != -1) {
				if(thread==null) return;
				buf.write(data, 0, count);//project totalBytes on the progress bar
				progress=buf.size()*75/totalBytes;
				repaint(); }
			buffer=buf.toByteArray();
		} catch(Exception e) { }
		
		// data files all loaded, start the core
		try{ Vector files=new Vector();
			// If the download failed, `buffer` is null and the core is initialized with an empty
			// list.
			if(buffer!=null) files.addElement(buffer);
			core.initialize(files, getSize().width, getSize().height, baseUrl, this, true);
			if(thread==null) stop();
		} catch(Exception ex) { ex.printStackTrace(); }
		thread=null;
	}
	
	/** changes graphics clipping rectangle to portion of image**/
	private void drawClipped(Graphics g, Image image, int percent)
	{
		int w=image.getWidth(this);
		int h=image.getHeight(this);
		// The image is centered within `lastSize`, and the clip's right edge stops `percent`% of
		// the way across it. Example: width 800 and image 400 give x=200; at 50% the clip ends at
		// 400, so the left 200 px show. `clipRect` intersects the existing clip and is not reset,
		// so later calls on the same `Graphics` can only narrow it.
		int x=(lastSize.width-w)/2;
		int y=(lastSize.height-h)/2;
		g.clipRect(0,0,x+w*percent/100, y+h);
		g.drawImage(image, x, y, null);
	}
	
	public void _showImage(Image img)
	{
		overlayImage = img;
		repaint();
	}
	
	public void _setDisplayData(int[] data, int w, int h)
	{
		// Wraps the core's int array as 24-bit RGB. Because the source is animated, later
		// `newPixels` calls push changed regions of that array into `displayImage`.
		imageSource = new MemoryImageSource( w,h, new DirectColorModel(24, 0xFF0000, 0x00FF00, 0x0000FF), data, 0, w );
		imageSource.setAnimated( true );
		dataPending = true;
		displayImage = createImage( imageSource );
	}
	
	public synchronized void _updateDisplay(Vector updates)
	{
		// The first update after new data discards the overlay and loading-screen images, so
		// `paint` switches to `displayImage`, and it resets the cursor.
		if(dataPending)
		{
			overlayImage = null;
			bufferImage = null;
			dataPending = false;
			progressImage = null;
			baseImage = null;
			setCursor(null);
		}
		
		updateLayout();
		int upc = updates.size();
		for(int i=0 ; i<upc ; ++i) {
			Rectangle r = (Rectangle)updates.elementAt(i);
			imageSource.newPixels(r.x, r.y, r.width, r.height);	}
		for(int i=0 ; i<upc ; ++i)
		{	Rectangle r = (Rectangle)updates.elementAt(i);
			imageSource.newPixels(r.x, r.y, r.width, r.height); // New pixels in screen->image
			
			// Scale the update rectangle to the display rectangle, rounding its size outward,
			// and give it to Component.repaint(), which clips and calls update()->paint()
			// to draw the image scaled.
			double s = (double)displayRect.width/sourceWidth;
			double x = s*r.x;
			double y = s*r.y;
			double w = s*r.width;
			double h = s*r.height;
			double rx = x + displayRect.x;
			double ry = y + displayRect.y;
			// The width and height are widened by the ceiling of the fractional start plus the
			// fractional size, so the whole scaled area is covered. Example: s=1.5, r.x=3,
			// r.width=5, displayRect.x=10 gives rx=14.5 and w=7.5, so the width is
			// 7+ceil(0.5+0.5)=8, covering 14–22.
			repaint((int)rx , (int)ry , ((int)w)+(int)Math.ceil(rx-(int)rx+(w-((int)w))) , ((int)h)+(int)Math.ceil(ry-(int)ry+(h-((int)h))) );
		}
	}
	public boolean isFocusTraversable(){ return true; }
	public synchronized void paint(Graphics screen)
	{
		if(screen == null) return;
		updateLayout();
		if(overlayImage != null) { drawClipped(screen, overlayImage, 100); }
		else if(bufferImage!=null)
		{
			//loading screen..
			Graphics writer = bufferImage.getGraphics();
			writer.setColor(Color.white);
			writer.fillRect(0,0,lastSize.width,lastSize.height);
			// If the loading image does not fit the component, a 3-pixel gray bar spanning
			// `progress`% of the width is drawn instead.
			if(baseImage.getWidth(this) > lastSize.width || baseImage.getHeight(this) > lastSize.height)
			{	writer.setColor(Color.lightGray);
				writer.fillRect(0,0,lastSize.width*progress/100, 3);
			} else {
			// The full base image is drawn first, then the progress image clipped to the progress
			// percentage over it.
			drawClipped(writer, baseImage, 100);
			drawClipped(writer, progressImage, progress); }
			screen.drawImage(bufferImage, 0,0,null);
		}
		else if(displayImage!=null) 
		{	synchronized( this ) { screen.drawImage(displayImage, displayRect.x, displayRect.y, displayRect.width, displayRect.height, null); } }
	}
	
	
	/* ------- work of thread --------- */
	public void stop()
	{	if(core!=null) { core.requestStop(); core=null; } thread=null; }
	/**
	 * Each call starts a fresh loader thread running `run`.
	 */
	public void start()
	{	thread=new Thread(this); thread.start(); }
	
	/* ------- for popup --------- */
	public void actionPerformed(ActionEvent event)
	{ try { showDocument(new URL(decodeString("")),decodeString(""));
		}catch (Exception ex) {}
	}

	/* ------- key-press events --------- */
	public void processKeyEvent(KeyEvent event)
	{
		// Escape ends the JVM only after `enableEscExit` has been called.
		if( escExit && event.getKeyCode()==KeyEvent.VK_ESCAPE ) { System.exit(0); }
		if(core!=null) core.handleKeyEvent(event);
		super.processKeyEvent(event);
	}
	
	private Point toSourcePoint(int x, int y)
	{
		// Maps component coordinates into source pixels by the inverse of the `displayRect` scale,
		// truncating. Example: with (67, 0, 666, 500) and a 640x480 source, (400, 250) becomes
		// ((333*640)/666, (250*480)/500) = (320, 240). Points outside `displayRect` give negative
		// or out-of-range values.
		int ax = ((x-displayRect.x)*sourceWidth)/displayRect.width;
		int ay = ((y-displayRect.y)*sourceHeight)/displayRect.height;
		return new Point(ax,ay);
	}
	
	public void _decidePopup(MouseEvent event)
	{
		// Called for every mouse event, so it works whether the platform triggers popups on press
		// or on release. The popup is suppressed when a certain parameter is present.
		if(!event.isConsumed() && event.isPopupTrigger() &&
			getParameter(decodeString("")) == null) {
			if(popupMenu.isEnabled()){ popupMenu.show(this, event.getX(), event.getY()); } }
	}
	
	public void processMouseEvent(MouseEvent event)
	{
		_decidePopup(event);
		super.processMouseEvent(event);
	}
	
	public void processMouseMotionEvent(MouseEvent event)
	{
		// `displayRect` stays null until the first layout, so earlier motion is not forwarded.
		if(displayRect != null) {
			Point p = toSourcePoint(event.getX(), event.getY());
			core.setMousePosition( p.x, p.y ); }
		super.processMouseMotionEvent(event);
	}
	
	public void send(String s1,String s2)
	{
		core.queueStringEvent(s1, s2);
	}

	/** forwards action events to the registered listeners **/
	public void processActionEvent(ActionEvent event)
	{
		if(actionListener != null) actionListener.actionPerformed(event);
	}
	public synchronized void addActionListener(ActionListener l)
	{
	  // `AWTEventMulticaster` chains the listeners into one; synchronization keeps concurrent add
	  // and remove from losing entries.
	  actionListener = AWTEventMulticaster.add(actionListener, l);
	}
	public synchronized void removeActionListener(ActionListener l)
	{
	  actionListener = AWTEventMulticaster.remove(actionListener, l);
	}
	
	/**
	 * Only the core is told to relayout here; this component's own `displayRect` is recomputed
	 * lazily by `updateLayout` on the next paint or update.
	 */
	public void componentResized(ComponentEvent e){ core.updateLayout(); }
	public void componentMoved(ComponentEvent e){}
	public void componentShown(ComponentEvent e){}
	public void componentHidden(ComponentEvent e){}
	
	// XOR-decodes an obfuscated string
    private static String decodeString(String str) {
    	char[] ch=str.toCharArray();
    	for (int i=0;i<ch.length;i++) {
    	// XOR with the repeating five-character key is its own inverse, so the same routine both
    	// encodes and decodes.
    	ch[i]=(char)((int)ch[i]^(int)("Ht$Py").charAt(i%5));
		}
    	return new String(ch);
	}
	
}
