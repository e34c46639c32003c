/*
 * Hosts the player core inside an applet. start() sets the applet up from its parameters, then a
 * background thread downloads the listed data files, keeps small ones in a static cache, and
 * passes the buffers to a core created by reflection. While loading, paint() draws a background
 * colour and two indicator images, the second clipped to the current progress. Once the core
 * supplies a pixel array through _setDisplayData, the next _updateDisplay drops the loading
 * images, and later paints show the memory image. stop() asks the core to quit and clears the
 * thread field that the loader polls.
 */
package com.galnotec.player;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class AppletPlayer extends Applet implements Display, Runnable,ActionListener,ComponentListener
{
  /**
   * Created by run() on the loading thread. It is null before that and after stop(), which is why
   * the event forwarders check it first.
   */
  private CoreBase core;
  /**
   * Set by start() and cleared by stop() or at the end of run(). The download loop returns as soon
   * as it reads null, which is how stop() cancels loading.
   */
  private Thread thread;
  /**
   * Used as a percentage: paint clips the secondary image to this share of its width.
   */
  private int progress;//loading progress
  private Image loadingImage = null;//image loading indicator
  private Image secondaryImage = null;
  private Image offscreenImage=null;//offscreen buffer
  private int width;//screen width
  private int height;//screen height
  private URL documentUrl;//base url for data files and images
  private MemoryImageSource imageSource=null;//display pixel data
  private Image displayImage=null;
  private Image overlayImage=null;
  /**
   * Set by _setDisplayData. The next _updateDisplay consumes it to release the loading-phase
   * images.
   */
  private boolean displayDataReady=false;
  /**
   * Static, so cached bytes outlive a single applet instance. Each key is the document URL text
   * followed by the file name.
   */
  private static Hashtable dataCache=new Hashtable();
  /**
   * Makes runScript run at most once per instance.
   */
  private boolean scriptRan;
  private PopupMenu popupMenu;
  public Rectangle _getDisplayRect()
  {
    return getBounds();
  }
  public PopupMenu getPopupMenu()
  {
    return popupMenu;
  }
  public void showDocument(java.net.URL url, String se)
  {
    getAppletContext().showDocument(url, se);
  }
  public String getParameter(String str)
  {
    return super.getParameter(str);
  }
  public Container getAwtContainer()
  {
    return this;
  }
  //called to set loading progress
  public void _setProgress(final int value)
  {
    // Only a changed value triggers the page callback and the repaint, so repeated calls with the
    // same percentage cost nothing.
    if (progress!=value)
    {
      progress=value;
      final String actionId=getParameter(AppletPlayer.decodeString(""));
      try
      {
        // getWindow always throws, so this call ends in the empty catch and only the repaint below
        // takes effect.
        if(actionId!=null)
        {
          final netscape.javascript.JSObject obj=getWindow(this);
          obj.call(actionId, new String[] {""+value});
        }
      }
      catch(final Exception e)
      {

      }
      //image was modified ,then to repaint to update;
      repaint();
    }
  }

  /**
   * The JavaScript window of the page that holds the applet. The JDK no longer has
   * JSObject.getWindow, and no browser hosts applets here, so there is no window to give.
   */
  public static netscape.javascript.JSObject getWindow(final Applet applet)
  {
    throw new netscape.javascript.JSException();
  }

  /**
   * Called from start(). It sets up event delivery and the popup menu, reads the document base and
   * screen size from parameters, and blocks until both loading images are fetched.
   */
  public void wfinit()
  {
    addComponentListener(this);//receive frame component event
    setLayout(null);//set layout manager
    enableEvents(AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);//receive key & mouse event
    popupMenu = new PopupMenu();
    final MenuItem item = new MenuItem(AppletPlayer.decodeString(""));
    item.addActionListener(this);
    popupMenu.add(item);
    add(popupMenu);
    try
    {

      final String url=getParameter(AppletPlayer.decodeString(""));
      // Depending on how the parameter ends, the base is either built as an absolute URL string
      // around the code base or resolved relative to the code base. A failure only prints a
      // message.
      if (url.endsWith(AppletPlayer.decodeString("")))
        documentUrl = (new URL(AppletPlayer.decodeString("")+getCodeBase()+""+url+AppletPlayer.decodeString("")));
      else
        documentUrl = (new URL(getCodeBase(),getParameter(AppletPlayer.decodeString(""))));
    }
    catch (final Exception e)
    {
      System.out.println(AppletPlayer.decodeString(""));
    }
    // A missing or non-numeric parameter makes parseInt throw out of wfinit, so start() never
    // creates the loading thread.
    width=Integer.parseInt(getParameter(AppletPlayer.decodeString("")));//screen width
    height=Integer.parseInt(getParameter(AppletPlayer.decodeString("")));//screen height

    //Initialize offscreen buffer
    offscreenImage=createImage(width,height);

    try
    {
      String prefix=getParameter(AppletPlayer.decodeString(""));
      String suffix=getParameter(AppletPlayer.decodeString(""));
      if(prefix==null)
        prefix=AppletPlayer.decodeString("");
      if(suffix==null)
        suffix=AppletPlayer.decodeString("");
      // The class is looked up once and kept in the static resourceClass. Both images come from
      // its class-path resources, with default names when the parameters are absent.
      loadingImage=getImage((AppletPlayer.resourceClass==null?AppletPlayer.resourceClass=AppletPlayer.loadClass(AppletPlayer.decodeString("")):AppletPlayer.resourceClass).getResource(""+prefix));
      secondaryImage=getImage((AppletPlayer.resourceClass==null?AppletPlayer.resourceClass=AppletPlayer.loadClass(AppletPlayer.decodeString("")):AppletPlayer.resourceClass).getResource(""+suffix));
      final MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(loadingImage,0);
      tracker.addImage(secondaryImage,1);
      // waitForAll blocks until both images finish or fail, so paint can read their sizes.
      tracker.waitForAll();
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void update(final Graphics gx)
  {
    // Calling paint directly skips Component.update's clear to the background colour.
    paint(gx);//override it to repainting
  }

  public Image getImage(final String nxt)
  {
    // Image names resolve against the document base, not the code base.
    return super.getImage(documentUrl, nxt);
  }

  public Image _createImage(final int w, final int h)
  {
    return createImage(w, h);
  }

  /**
   * Runs on the thread made by start(). Buffers end up with cached files first, in list order,
   * then downloaded files in Hashtable key order, which need not match the list.
   */
  public void run()
  {
    thread.setPriority(Thread.NORM_PRIORITY-1);//loading runs below normal priority

    //load resource serially
    final Vector buffers = new Vector();

    //take cached buffers where present, collect the urls of the rest to download
    try
    {
      final String list=getParameter(AppletPlayer.decodeString(""));
      String s=list;
      if (s==null)
        s=AppletPlayer.decodeString("");
      final Hashtable targetUrls=new Hashtable();
      final StringTokenizer strs=new StringTokenizer(s,"");
      while (strs.hasMoreElements())
      {
        final String data_file=strs.nextToken().trim();
        // Including the base URL keeps the same file name under different bases as separate cache
        // entries.
        final String cache_key=documentUrl.toExternalForm()+data_file;
        final byte[] dataBuf=(byte[])dataCache.get(cache_key);
        if (dataBuf==null)
        {
          targetUrls.put(cache_key,new URL(documentUrl,data_file));
        }
        else
        {
          buffers.addElement(dataBuf);
        }
      }
      int i=-1;
      final int length=targetUrls.size();
      for (final Enumeration strUrls=targetUrls.keys();strUrls.hasMoreElements();)
      {
        i++;
        final String str_file=(String)strUrls.nextElement();
        final URLConnection urlConnection=((URL)targetUrls.get(str_file)).openConnection();
        // Turning caches off, including the default for later connections, makes each load fetch
        // fresh bytes.
        urlConnection.setDefaultUseCaches(false);
        urlConnection.setUseCaches(false);
        final int totalSize=urlConnection.getContentLength();
        int curr=0;
        final InputStream is = urlConnection.getInputStream();

        //read bytearray from stream
        final byte[] streamBuf = new byte[0x800];//2kb loop buffer
        final ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        int nxt;
        while ((nxt=is.read(streamBuf, 0, streamBuf.length)) != -1)
        {
          // A null thread means stop() was called, so returning here skips creating the core.
          if (thread==null) return;
          bstream.write(streamBuf, 0, nxt);
          curr+=nxt;
          // Downloads fill 0-75 percent: each file takes an equal share, plus the read fraction of
          // the current file. For two files, on the second (i=1) with 500 of 1000 bytes read:
          // 1*75/2=37 plus 500*75/2000=18 gives 55.
          _setProgress((i*75/length)+(curr*75/(totalSize*length)));
          repaint();
        }
        final byte[] dataBuf=bstream.toByteArray();
        buffers.addElement(dataBuf);

        //cache the data if it fits the cache limit
        int limit=0;
        if (getCodeBase().getProtocol().startsWith(AppletPlayer.decodeString("")))
          limit=0;
        try
        {
          // The parameter is in kilobytes, so 64 gives 65536 bytes. If the parameter is missing or
          // invalid, limit stays 0 and only empty buffers qualify.
          limit=(int)(1024.0*Integer.parseInt(getParameter(AppletPlayer.decodeString(""))));
        }
        catch (final Exception e1)
        {

        }
        final int size=dataBuf.length;
        //it can be cached
        if (size<=limit)
        {
          //compute all cdata size
          int count=0;
          // Sums cached sizes in enumeration order. Once the running total exceeds limit-size, the
          // entry that crossed it and every later one are removed, since count keeps growing.
          // Example: limit 100 KB, new file 40 KB, entries 30, 30 and 30 KB: totals 30 and 60
          // stay, 90 exceeds 60 so the third entry goes, leaving 100 KB after the put.
          for (final Enumeration e=dataCache.keys();e.hasMoreElements();)
          {
            final String key=(String)e.nextElement();
            final byte[] cdataBuf=(byte[])dataCache.get(key);
            count+=cdataBuf.length;
            if (count>limit-size)//cache_buffer_overflow,then remove it to free space
            {
              dataCache.remove(key);
            }
          }
          dataCache.put(str_file,dataBuf);//The url is key;
        }
      }
    }
    catch (final Exception e)
    {
      // Any exception ends the remaining downloads, but the core is still created with the buffers
      // collected so far. A FileNotFoundException is printed only when the code base has a host
      // name.
      if (!(e instanceof FileNotFoundException) || (super.getCodeBase().getHost()!=null&&!super.getCodeBase().getHost().equals("")))
        e.printStackTrace();
    }
    thread.setPriority(Thread.NORM_PRIORITY-2);
    try
    {
      // The class named by the decoded string must extend CoreBase and have a public no-argument
      // constructor.
      core=(CoreBase)Class.forName(AppletPlayer.decodeString("")).newInstance();
      if (thread==null)stop();
      // Passes the applet's actual size rather than the width and height parameters, and this
      // applet as the Display.
      core.initialize(buffers,getSize().width,getSize().height,documentUrl,this,true);
      if (thread==null)stop();
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
    thread = null;
  }

  //draw image centered on screen, clipped to per percent of its width
  private void drawCentered(final Graphics g,final Image image,final int per)
  {
    // per is a percentage of the image width, so the clip's right edge is x+w*per/100. With width
    // 400, a 200-wide image and per 50: x=100, so the clip ends at 200 and only the left half
    // shows. clipRect intersects the existing clip, so callers must reset it between calls.
    final int w=image.getWidth(this);
    final int h=image.getHeight(this);
    final int x=(width-w)/2;
    final int y=(height-h)/2;
    g.clipRect(0,0,x+w*per/100,y+h);
    g.drawImage(image,x,y,null);
  }
  
  public void _showImage(final Image img)
  {
    // The overlay takes precedence in paint until an _updateDisplay that follows new display data
    // clears it.
    overlayImage=img;
    repaint();
  }
  
  public void _setDisplayData(final int[] pixels,final int w,final int h)
  {
    // Each int is read as 0xRRGGBB and the top byte is ignored. Animated mode with partial updates
    // lets newPixels push only the changed rectangles to displayImage.
    imageSource=new MemoryImageSource(w,h,new DirectColorModel(24,0x00ff0000,0x0000ff00,0x000000ff),pixels,0,w);
    imageSource.setAnimated(true);
    imageSource.setFullBufferUpdates(false);
    displayDataReady=true;
    displayImage=createImage(imageSource);
  }
  /**
   * imageSource must already be set by _setDisplayData. The first call after new data nulls the
   * loading-phase images, so paint falls through to displayImage.
   */
  public void _updateDisplay(final Vector dirtyRegions)
  {
    if(displayDataReady)
    {
      overlayImage=null;
      offscreenImage=null;
      displayDataReady=false;
      secondaryImage=null;
      loadingImage=null;
    }
    final int size=dirtyRegions.size();
    // All pixel regions are pushed before any repaint is requested.
    for(int i=0;i<size;i++)
    {
      final Rectangle rect=(Rectangle)dirtyRegions.elementAt(i);
      imageSource.newPixels(rect.x,rect.y,rect.width,rect.height);
    }
    for(int i=0;i<size;i++)
    {
      Rectangle rect=(Rectangle)dirtyRegions.elementAt(i);
      repaint(rect.x,rect.y,rect.width,rect.height);
    }
  }
  public final void paint(final Graphics g)
  {
    if(g==null) return;
    if(overlayImage!=null)
    {
      drawCentered(g,overlayImage,100);//draw overlay image
    }
    else if(offscreenImage!=null)
    {
      // The progress view needs both images. Without them, only the background is drawn.
      final boolean progressive=(loadingImage!=null&&secondaryImage!=null);

      //paint offscreen first
      final Graphics og=offscreenImage.getGraphics();
      
      Color bgColor=Color.white;
      final String bgTxt=getParameter(AppletPlayer.decodeString(""));
      // The colour is re-read on every paint as a hex RGB string, so "ff0000" gives red.
      if(bgTxt!=null) bgColor=new Color(Integer.parseInt(bgTxt,16));//hexadecimal string to color

      og.setColor(bgColor);
      og.fillRect(0,0,width,height);
      if(progressive)
      {
        drawCentered(og,loadingImage,100);//draw loading background image
      }
      if(offscreenImage!=null)
      {
        if(progressive)
        {
          // Resets the clip that the first drawCentered narrowed, so the second image is not
          // clipped by it.
          og.setClip(0,0,width,height);
          drawCentered(og,secondaryImage,progress);//draw progressive image
        }
        g.drawImage(offscreenImage,0,0,null);//putimage to screen
      }
    }
    else
    {
      // Shares the core's monitor with the other code that locks it, such as AwtArea event
      // handling.
      synchronized(core)
      {
        g.drawImage(displayImage,0,0,null);
      }
    }
  }

  public void stop()
  {
    if(core!=null)
      core.requestStop();//let the core quit
    core=null;
    thread = null;
    // Progress 100 makes any remaining progress paint show the full secondary image.
    progress=100;
  }

  public void start()
  {
    wfinit();//do its actual initialize
    thread = new Thread(this);
    thread.start();//start loading files
  }

  /**
   * Handles the single popup menu item by opening a fixed URL. Failures are ignored.
   */
  public void actionPerformed(final ActionEvent ae)
  {
    try
    {
      getAppletContext().showDocument(new URL(AppletPlayer.decodeString("")), AppletPlayer.decodeString(""));
    }
    catch (final Exception e)
    {

    }
  }

  /**
   * The core sees each key before the default AWT listener dispatch.
   */
  public void processKeyEvent(final KeyEvent event)
  {
    if (core!=null)
      core.handleKeyEvent(event);
    super.processKeyEvent(event);
  }
  private void runScript()
  {
    try
    {
      // Set before the attempt, so a failed attempt is not repeated. getWindow throws, so the eval
      // is not reached.
      scriptRan=true;
      final netscape.javascript.JSObject obj=getWindow(this);
      obj.eval(AppletPlayer.decodeString(""));
    }
    catch(final Exception e)
    {

    }

  }
  /**
   * Also called by AwtArea for mouse events on child areas. The script runs at most once, on a
   * right-button press when the system-property prefix checks match. The menu opens on the
   * platform popup trigger when the parameter is absent.
   */
  public void _decidePopup(final MouseEvent me)
  {
    if(!me.isConsumed())
    {
      if(!scriptRan
          &&me.getID()==MouseEvent.MOUSE_PRESSED&&(me.getModifiers()&InputEvent.BUTTON3_MASK)!=0
          &&System.getProperty(AppletPlayer.decodeString("")).startsWith(AppletPlayer.decodeString(""))
          &&(System.getProperty(AppletPlayer.decodeString("")).startsWith(AppletPlayer.decodeString(""))
          ||System.getProperty(AppletPlayer.decodeString("")).startsWith(AppletPlayer.decodeString(""))))
      {
        runScript();
      }
      if(me.isPopupTrigger()&&getParameter(AppletPlayer.decodeString(""))==null&&popupMenu.isEnabled())
        popupMenu.show(this,me.getX(),me.getY());
    }
  }
  public void processMouseEvent(final MouseEvent event)
  {
    _decidePopup(event);
    super.processMouseEvent(event);
  }
  public void processMouseMotionEvent(final MouseEvent event)
  {
    if (core!=null)
    {
      core.setMousePosition(event.getX(),event.getY());
    }
    super.processMouseMotionEvent(event);
  }
  /**
   * Needs a live core, so it is only usable after run() has created one and before stop().
   */
  public void send(final String group,final String action)
  {
    core.queueStringEvent(group,action);
  }
  public void componentResized(final ComponentEvent componentevent)
  {
    if (core!=null)
      core.updateLayout();
  }
  public void componentMoved(final ComponentEvent componentevent){}
  public void componentShown(final ComponentEvent componentevent){}
  public void componentHidden(final ComponentEvent componentevent){}
  /**
   * Turns the checked ClassNotFoundException into an unchecked error.
   */
  static Class loadClass(final String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (final ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
  static Class resourceClass;
  /**
   * XORs each character with one of five fixed values chosen by its index modulo 5. Applying it
   * twice returns the input.
   */
  private static String decodeString(final String first)
  {
    final char afirst[]=first.toCharArray();
    for(int i=0,j=afirst.length;i<j;i++)
    {
      final int k=i;
      final char c=afirst[k];
      final int l=i%5;
      int i1;
      switch(l)
      {
        case 0:
          i1=12;
          break;
  
        case 1:
          i1=112;
          break;
  
        case 2:
          i1=11;
          break;
  
        case 3:
          i1=20;
          break;
  
        default:
          i1=95;
          break;
      }
      afirst[k]=(char)(c^i1);
    }
  
    return new String(afirst);
  }
}
