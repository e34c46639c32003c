/*
 * Draws a 16x16 pixel badge into the bottom-right corner of the active scene's stage image and
 * places this component over that spot. A click on the component calls core.redirectToError(10).
 * The constructor unpacks the badge pixels, enables mouse events, sets a hand cursor and adds the
 * component to the display's AWT container, so core.getDisplay() must already be usable.
 * updateBounds scales the corner from stage coordinates to the container's size. tryoutSleep,
 * called on its own, shows a message with a countdown for five seconds.
 */
package com.galnotec.player;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class Tocl extends Component implements ToclInterface
	{	private Core core;
	private int[][] pixels = null;
	
	public Tocl(Core core)
		{this.core = core;
		 loadPixels();
		 enableEvents(AWTEvent.MOUSE_EVENT_MASK);
     setCursor(new Cursor(Cursor.HAND_CURSOR));
		 core.getDisplay().getAwtContainer().add(this);
		}

	/**
	 * The corner is 16x16 and sits 2 pixels in from the right and bottom edges: a 400x300 stage
	 * gives (382, 282, 16, 16).
	 */
	private Rectangle cornerBounds()
		{return new Rectangle(core._getActiveScene().stageBounds.width-18,core._getActiveScene().stageBounds.height-18,16,16);
		}

	public void draw()
		{Rectangle c = cornerBounds();
		 // Copies each badge row into the stage pixel array at stage row c.y+ii, offset by c.x.
		 // This treats the array as row-major with stageBounds.width pixels per row.
		 for (int ii = 0; ii < 16; ii ++)
       System.arraycopy(pixels[ii],0,
                        core._getActiveScene().getStageImage().getPixels(),
                        core._getActiveScene().stageBounds.width*(c.y+ii)+c.x,
                        16);
		}

	public void updateBounds()
		{if (core._getActiveScene() != null)
       {Dimension awtBounds = getParent().getSize();
		    // These are the ratios of container size to stage size. A 400-wide stage shown 800
		    // pixels wide gives zoom 2, which puts the corner at x 764 with width 32.
		    double zoomWidth = awtBounds.width / (double)core._getActiveScene().stageBounds.width;
	      double zoomHeight = awtBounds.height / (double)core._getActiveScene().stageBounds.height;
	      Rectangle c = cornerBounds();
	      setBounds((int)(c.x * zoomWidth),(int)(c.y * zoomHeight)
                  ,(int)(c.width * zoomWidth),(int)(c.height * zoomHeight));
       }
	  }

  protected void processMouseEvent(MouseEvent e)
    {if (e.getID() == MouseEvent.MOUSE_CLICKED)
      core.redirectToError(10);
    }

  /**
   * Each row is a long packing 16 four-bit colour indexes. Filling from column 15 downward makes
   * the lowest nibble the rightmost pixel.
   */
  private void loadPixels()
		{long[] rowSegments = {};
		 int[] colors = {};
		 this.	pixels = new int[16][16];
		 for (int rr = 0; rr < 16; rr ++)
       {long saved = rowSegments[rr];
        for (int ss = 15; ss >= 0; ss --)
          {pixels[rr][ss] = colors[(int)(saved & 0x0f)];
           saved >>= 4;
          }
       }
		}
		
  // shows the tryout message with a countdown for 5 seconds
  public static void tryoutSleep(Core core)
    {Container container = core.getDisplay().getAwtContainer();
		 // Returns without showing anything when the container cannot supply an off-screen image,
		 // as happens when it is not displayable.
		 Image image = container.createImage(
		   container.getSize().width, container.getSize().height);
		 if (image == null)
		   return;
     Graphics graphics = image.getGraphics();
     long startTime = System.currentTimeMillis();
     for (long sysT = -1, wantSysT = startTime + 5000; ; )
       {sysT = System.currentTimeMillis();
        // Stops after five seconds or as soon as the core is destroyed; otherwise it redraws about
        // every 50 ms.
        if (sysT >= wantSysT || core.destroyed)
          break;
        // Rounds the seconds up: 4200 ms left shows 5, and 10 ms left shows 1.
        String seconds = ""+((wantSysT - sysT)/1000+1);
       
	      // clear the image
	      graphics.setColor(Color.white);
	      graphics.fillRect(0, 0, core.stageWidth, core.stageHeight);

	      {String fixMsg = xorDecode("");
         Font dinaFont = new Font(xorDecode(""), Font.BOLD, 16);
	       graphics.setFont(dinaFont);
	       FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(dinaFont);
	       int fixHeight = (fm.getDescent() + fm.getAscent());
	       int fixWidth = fm.stringWidth(fixMsg);
         // The box holds two lines, the message and the countdown below it, separated by the
         // font's leading.
         int neededHeight = 2 * fixHeight  + fm.getLeading();
       
	       Rectangle fixRect = new Rectangle(
	                               (core.stageWidth - fixWidth) / 2,
	                               (core.stageHeight - neededHeight) / 2,
	                               fixWidth, neededHeight);
	       // draw gray rectangle
	       graphics.setColor(Color.lightGray);	
	       graphics.fillRect(fixRect.x-10, fixRect.y-10, fixRect.width+20, fixRect.height+20);
	       graphics.setColor(Color.black);
	       graphics.drawRect(fixRect.x-10, fixRect.y-10, fixRect.width+20, fixRect.height+20);

	       // draw message
	       graphics.drawString(fixMsg, fixRect.x, fixRect.y + fm.getAscent());
         // The countdown is centred using the width of '8' rather than the width of the actual
         // text.
         graphics.drawString(seconds, (core.stageWidth - fm.charWidth('8'))/2, fixRect.y + fixHeight + fm.getAscent());
	      }

        core.getDisplay()._showImage(image);
       
        // wait before the next update
        core.sleep(50L);
       }
    }

  private static String xorDecode(String obfuscated)
     {char[] buf = obfuscated.toCharArray();
      // XORs each char with one of five values chosen by its position modulo 5, so applying the
      // method twice returns the input.
      for (int xpos = 0, ii=0, ll=buf.length; ii < ll; xpos ++, ii ++)
         buf[ii] ^= (xpos%5)==0 ? 25 
                    : (xpos%5)==1 ? ':'
                    : (xpos%5)==2 ? '7'
                    : (xpos%5)==3 ? 'W'
                    : 'i';
      return new String(buf);
     }
  }
