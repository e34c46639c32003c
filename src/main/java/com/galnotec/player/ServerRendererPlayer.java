package com.galnotec.player;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public final class ServerRendererPlayer implements Display
  {	private URL baseUrl;
	private Container awtContainer = new JButton();
	private Core core;
	private Properties properties;
	private int width;					// size of the display data
	private int height;
	private int[] pixels;
	private Image image;
	private Map parameters;
	private long startTime;
	private long lastDuration;
	private boolean initialized;
	private File fgImage;
	private float quality;
	private int maxMemoryMb;

	/** if set, used as base URL instead of the location of this class */
	public static File TMPFILES_FOLDER = null;

	public Rectangle _getDisplayRect()								{return new Rectangle();}
	public Dimension getImageDimension()							{return new Dimension(width, height);}
	public ServerRendererPlayer(File pathToJimi, int maxMemoryMb)
	  {this.quality = 1.0f;
	   this.maxMemoryMb = maxMemoryMb;
	  }
	public PopupMenu getPopupMenu()												{return null;}
	public void setFgImage(File fgImage)										{this.fgImage = fgImage;}
	/** this quality is used for createJpegImage(), if not specified 1.0f is used */
	public void setRenderingQuality(Float quality)									{this.quality = quality.floatValue();}
  public boolean createImage(Properties p, File out)				{return createJpegImage(p, out, false, 100d);}

	public ServerRendererPlayer()
	  {this.quality = 1.0f;
	   this.maxMemoryMb = -1;
	  }

	/**
	 * Renders the loaded document into a BufferedImage.
	 *
	 * @param parameters    The parameters controlling the player.
	 * @param closeWhenDone Shut the player down after rendering.
	 * @param scaleCent     Optionally the image can scaled. This is the percentage,
	 *                      the player displays its image in (e.g. 100 means normal
	 *                      size, 50 means width and height half of the normal size).
	 * @param background    Optional background colour of the active scene.
	 * @return The rendered image.
	 */
	public synchronized BufferedImage createBufferedImage(Properties parameters, boolean closeWhenDone, double scaleCent, Color background) throws Exception
	  {
	   this.parameters = parameters;
		 long time = 0;
		 {String t = (String) parameters.get(xorDecode(""));
		  if (t != null)
        time = (long) (1000 * Double.parseDouble(t));
		 }
	
		 {Rectangle r = null;
		  // does the memory consumption exceed the limit? -> shutdown the player and start a new core
		  if (core != null && this.maxMemoryMb != -1 && core._getResourceManager().getMemoryUsage() > this.maxMemoryMb * 1024)
	      shutDown();
	
		  if (core == null || closeWhenDone || time < lastDuration)
	      {// restart the core when there is none, when it is closed afterwards
	       // or when the time is earlier than the time of the last run
	       if (core != null)
	        core.dispose();
	
	       // derive the base URL from the location of this class
	       if (TMPFILES_FOLDER == null)
	        {String sss = ""+this.getClass().getName().replace('.','/')+xorDecode("");
	         String ssss = this.getClass().getResource(sss).toExternalForm();
	         int count_to_slash = new StringTokenizer(sss, "").countTokens();
			   	 StringTokenizer st = new StringTokenizer(ssss, "");
			   	 int count_all = st.countTokens();
			   	 int count_to_jimi_folder = count_all - count_to_slash;
			   	 String sssss = "";
			   	 for (int i = 0; i < count_to_jimi_folder; i ++)
		        sssss += st.nextToken()+"";
			   	 try {this.baseUrl = new URL(sssss);}
				   	 catch (Exception ex) {ex.printStackTrace();}
			   	}	
			   else
			    baseUrl = TMPFILES_FOLDER.toURL();
		
			   // load the player properties relative to the base URL
		     properties = new Properties();
			   try {properties.load((new URL(baseUrl, xorDecode(""))).openStream());}
			   	 catch (Exception ex) {ex.printStackTrace();}
			   
         int width = Integer.parseInt(getParameter(xorDecode("")));
	   	   int height = Integer.parseInt(getParameter(xorDecode("")));

	   	   // start playing from the very beginning
	   	   try
	   	   	{core = new Core();
	   		  core.initialize(new Vector(), width, height, baseUrl, this, false);
	   		  core.load();
	   		  startTime = System.currentTimeMillis();
	   		  initialized = false;
	   	   } catch (Exception e)		{e.printStackTrace();}
	      }
	
		  lastDuration = time;
	
		  if (!initialized)
	     {core.playerTime = startTime;
        core.systemTime = startTime;
		    core.renderFrame();
		    initialized = true;
	     }

	   core.playerTime = startTime + time;
	   core.systemTime = startTime + time;
	
	   if (background != null)
	     {core._getActiveScene().backgroundColor = background.getRGB();
        core._getActiveScene().updateBackground();
     
	     }

	   core.renderFrame();

	
		  try
	     {String s = (String) parameters.get(xorDecode(""));
		    if (s != null)
	       {try
	         {StringTokenizer st = new StringTokenizer(s, "");
	          int selLeft = Integer.parseInt(st.nextToken().toString());
	          int selTop = Integer.parseInt(st.nextToken().toString());
	          int selWidth = Math.max(1, Math.min(Integer.parseInt(st.nextToken().toString()), this.width));
	          int selHeight = Integer.parseInt(st.nextToken().toString());
	          selHeight = Math.max(1, Math.min(selHeight, this.height));

	          r = new Rectangle(selLeft, selTop, selWidth, selHeight);
	         } catch (Exception ex) {System.out.println(xorDecode(""));}
		      }
	
		    if (r == null)
	       r = new Rectangle(0, 0, this.width, this.height);
	
		    BufferedImage bgi = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
		    Graphics2D g2d = bgi.createGraphics();
		    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		    g2d.drawImage(this.image, -r.x, -r.y, null);

		    int scaleWidth = r.width;
		    int scaleHeight = r.height;

		    String zoom = (String) parameters.get(xorDecode(""));
		    if (zoom != null)
	       scaleCent = Double.parseDouble(zoom);
		    if (scaleCent != 100)
	       {scaleCent = Math.max(1, Math.min(100, scaleCent));
	        scaleWidth = (int) (scaleWidth * scaleCent / 100);
	        scaleHeight = (int) (scaleHeight * scaleCent / 100);
	
		      // render the BufferedImage onto an Image that can be scalled, then...
		      Image scalledImage = bgi.getScaledInstance(scaleWidth, scaleHeight, java.awt.Image.SCALE_AREA_AVERAGING);
		      // ...render this scalled Image onto a Graphics object
		      bgi = new BufferedImage(scaleWidth, scaleHeight, BufferedImage.TYPE_INT_RGB);
		      bgi.getGraphics().drawImage(scalledImage, 0, 0, null);
	       }

		    if (fgImage != null)
	       {ImageIcon ii = new ImageIcon(fgImage.getAbsolutePath());
		      int dt = (scaleWidth - ii.getIconWidth()) / 2;
		      int dl = (scaleHeight - ii.getIconHeight()) / 2;
		      bgi.getGraphics().drawImage(ii.getImage(), dt, dl, null);
	       }

		    if (core._isTryout())
	       {String try_msg = xorDecode("");
	
		      Graphics2D g = (Graphics2D) bgi.getGraphics();
		      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		      int font_size = 12;
		      g.setFont(new Font(xorDecode(""), Font.BOLD, font_size));
		      FontMetrics fm = g.getFontMetrics();
		      int text_len = fm.stringWidth(try_msg);
		
		      g.setColor(Color.LIGHT_GRAY);
		      for (int x = 5; x < bgi.getWidth(); x += text_len+10)
	       	  for (int y = 10; y < bgi.getHeight(); y += font_size*2)
	           g.drawString(try_msg, x, y);
	       }

		    if (closeWhenDone)
	       shutDown();

	      return bgi;

	     } catch (Exception e)
	       {if (closeWhenDone)
	         shutDown();

         throw e;
	      }
	    }	
	 }
	
	public synchronized boolean createJpegImage(Properties parameters, File pngOut, boolean closeWhenDone, double scaleCent)
	 {try
	   {BufferedImage bgi = createBufferedImage(parameters, closeWhenDone, scaleCent, null);
	
	    // create a BufferedOutputStream to where we write byte per byte
	    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(pngOut));
	    
	    // obtain the codecs default settings that are appropiate for our
	    // image and overwrite the quality setting
	    JPEGEncodeParam jep = JPEGCodec.getDefaultJPEGEncodeParam(bgi);
	    jep.setQuality(quality, false);
	    
	    // create a JPEGImageEncoder
	    JPEGImageEncoder imageEncoder = JPEGCodec.createJPEGEncoder(out, jep);
	
	    // let our JPEGImageEncoder fetch the display data encode them and write
	    // them to our outputstream
	    (imageEncoder).encode(bgi);
	
	    out.flush();
	    out.close();
	
	    return true;
	   } catch (Exception ex) {ex.printStackTrace(); return false;}
	 }
	
	public synchronized boolean createPngImage(Properties parameters, File pngOut, boolean closeWhenDone, double scaleCent, java.awt.Color background)
  	{try
	    {BufferedImage bgi = createBufferedImage(parameters, closeWhenDone, scaleCent, background);
	
	 		 ImageIO.write(bgi, xorDecode(""), pngOut);
	    }
	 	catch (Exception ex)
	 		 {ex.printStackTrace();
	 		  return false;
	 		 }	
	
	  return true;
	 }

	public void shutDown()
		{if (core != null)
       core.dispose();
     core = null;
		}

	public URL getDocumentBase() {return baseUrl;}
	public void showStatus(String msg) {}

	public Image _createImage(int w, int h)
		{return new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
		}

	public void showDocument(URL u, String target) {}

  public String getParameter(String key)
     {String val = (String) parameters.get(key);
      if (val == null)
       val = properties.getProperty(key);
      return val;
     }
	
	public Container getAwtContainer()
		{return awtContainer;}
	
	public void _setProgress(int perCent)
		{// we don't wait for downloads to complete
		}
	
	public Image getImage(String fileName)
		{return Toolkit.getDefaultToolkit().createImage(fileName);}
	
	public void _showImage(Image p_img) {}

	public void _setDisplayData(int[] pixels, int width2, int height2)
		{this.pixels = pixels;
		 this.width = width2;
		 this.height = height2;
		}

	public void _updateDisplay(Vector p_updateableAreas)
		{MemoryImageSource mis = new MemoryImageSource(width, height, new DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff), pixels, 0, width);
		 image = Toolkit.getDefaultToolkit().createImage(mis);
		}
	
	public void _decidePopup(MouseEvent p_event) {}
	public void processKeyEvent(KeyEvent p_event) {}
	public void send(String url, String method) {} // ignore external requests
	// decodes the obfuscated string constants
	private static String xorDecode(String obfuscated)
	 {char[] buf = obfuscated.toCharArray();
	  for (int xpos = 0, ii=0, ll=buf.length; ii < ll; xpos ++, ii ++)
      buf[ii] ^= (xpos%5)==0 ? 53 
                 : (xpos%5)==1 ? 12
                 : (xpos%5)==2 ? 71
                 : (xpos%5)==3 ? 83
                 : 66;
	  return new String(buf);
	 }
	}
