/*
 * Draws and drives a radio button inside a Wob player. readData loads either a text label or five
 * pairs of state and overlay image names, plus the names of the sibling buttons, and init sizes
 * the images to the current bounds. Mouse presses and inport 1 call select, which clears each
 * named sibling, sends pulse 1 or 2 when the state changes, and repaints. paint chooses a state
 * index from the selected, pressed and disabled flags. It then draws either a lazily rendered pair
 * of text images or a composited state image cached per index.
 */
package wobs.radiobutton.player;

import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;
import com.galnotec.player.Wob;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;

import wobs.text.player.TextWob;

public class RadioButtonWob extends Wob
{
  // state variables
  private boolean textOnly;
  /**
   * Values are 0 idle, 1 selected, 2 hovered, 3 selected and hovered, 4 disabled; updateState sets
   * it before every paint.
   */
  private int stateIndex = 0; //index into cachedStateImages, how button looks
  /**
   * pressed is true while the pointer is inside the button: it is set on enter and cleared on
   * exit, not tied to the mouse button.
   */
  private boolean pressed, selected, disabled;
  // textOnly
  private String label;
  private WfImage textImage, textMask, textImageOff, textMaskOff;
  // nonTextOnly
  private String[] stateImageNames = new String[5];
  private String[] overlayImageNames = new String[5];
  private int imageWidth;
  private int imageHeight;
  private static final Color borderColor = new Color (0x666666);

  //init
  private String[] groupMembers;
  /**
   * One composited image and its mask per state index, built on first use and then reused.
   */
  private WfImage cachedStateImages[] = new WfImage[5];
  private WfImage cachedStateMasks[] = new WfImage[5];

  public void init ()
  {
	  // Without this mask processMouseEvent receives no events; the size taken here fixes the
	  // dimensions of every image built later.
	  this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	  imageWidth=getBounds().width;
	  imageHeight=getBounds().height;
  }

  /**
   * A disabled button ignores every mouse event, hover included.
   */
  public void processMouseEvent (MouseEvent e) {
	  if (disabled) return;
	  if (e.getID() == MouseEvent.MOUSE_PRESSED) select(true);
	  else if (e.getID()==MouseEvent.MOUSE_RELEASED) repaint();
	  if (e.getID () == MouseEvent.MOUSE_ENTERED) {pressed = true;repaint();}
	  else if (e.getID () == MouseEvent.MOUSE_EXITED)	{ pressed = false;	repaint();}
  }

  public void select (boolean value)
  {
	  if (disabled) return;
	  // Sibling clearing and the pulse happen only on a change; selecting an already selected
	  // button just repaints.
	  if (value!=selected) {
		  // Siblings are looked up by name in the parent and cast to RadioButtonWob; each one's
		  // select(false) sends pulse 2 only if it was selected.
		  if (value)
		    for (int i = 0; i < groupMembers.length; i++)
        ((RadioButtonWob)getParent().getChild(groupMembers[i])).select (false);
		  sendPulse (value?1:2);
	  }
	  selected = value;
	  repaint();
  }

  /**
   * Composites state image i at x 0, centred vertically, then the optional overlay just right of
   * it, also centred; a 16-pixel image in a 20-pixel button gets offsetY 2.
   */
  private void buildState (int i)
  {
	  if (cachedStateImages[i] == null)
    {
      WfImage image = new WfImage (imageWidth, imageHeight, getCore(), 1);
      WfImage maskImage = new WfImage (imageWidth, imageHeight, getCore(), 1);
      int offsetY;
      int offsetX;
      WfImage bottomImage = getCore()._getResourceManager().getWFImage(stateImageNames[i]);
      offsetY = (imageHeight - bottomImage.getHeight()) / 2;
      blendLayers (image.getPixels(), maskImage.getPixels(), imageWidth, bottomImage.getPixels(), bottomImage._createAlpha().getPixels(), bottomImage.getWidth(), 0, offsetY);
      // An empty overlay name means the state has no overlay layer.
      if (!overlayImageNames[i].equals(""))
      {
	      WfImage topImage = getCore()._getResourceManager().getWFImage(overlayImageNames[i]);
	      offsetY = (imageHeight - topImage.getHeight())/2;
	      offsetX=bottomImage.getWidth();
	      blendLayers (image.getPixels(), maskImage.getPixels(), imageWidth, topImage.getPixels(), topImage._createAlpha().getPixels(), topImage.getWidth(), offsetX, offsetY);
      }
      cachedStateImages[stateIndex] = image;
      cachedStateMasks[stateIndex] = maskImage;
    }
  }

  private void updateState()
  {
    if (textOnly) return;
    // Hover and disabled states fall back when their image name is empty: disabled with no image
    // shows 1 if selected, else 0.
    if (disabled && !stateImageNames[4].equals("")) stateIndex = 4;
    else if (selected)
    {
    	if (!disabled && pressed && !stateImageNames[3].equals("")) stateIndex = 3;
    	else stateIndex = 1;
    }
    else if (!disabled && pressed && !stateImageNames[2].equals("")) stateIndex = 2;
    else stateIndex = 0;
  }

  /**
   * Paints a blue background that paint later masks out, draws the label at x 18, and adds a small
   * black cross mark when on is true.
   */
  private WfImage createTextImage (boolean on)
  {
	  Image temp = getCore().getDisplay()._createImage (imageWidth, imageHeight);
	  Graphics g = temp.getGraphics();
	  g.setColor(Color.blue);
	  g.fillRect(0,0,imageWidth,imageHeight);
	  int[] x = {};
	  int[] y = {};
	  for (int i = 0; i < x.length; i++) { x[i] += 5; y[i] += 5;}
	  g.setColor (Color.white);
	  g.drawPolyline (x, y, x.length);
	  for (int i = 0; i < x.length; i++) { x[i] -= 1; y[i] -= 1;}
	  g.setColor (borderColor);
    g.drawPolyline (x, y, x.length);
    if (on)
    {
      g.setColor(Color.black);
      g.fillRect (6, 7, 5, 3);
      g.fillRect (7, 6, 3, 5);
    }
    Font font = new Font (decode(""), Font.BOLD, 12);
    g.setFont (font);
    FontMetrics fontMetrics = g.getFontMetrics();
    g.setColor (Color.black);
    int x2 = 18;
    // The baseline is the ascent plus one, so the tallest glyphs start one pixel below the top.
    int y2 = 1 + fontMetrics.getAscent();
    g.drawString (label, x2, y2);
    int[] pixels = new int [imageWidth * imageHeight];
    PixelGrabber pg = new PixelGrabber (temp, 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);
    // If grabbing fails, the stack trace is printed and the image is built from whatever is in
    // pixels.
    try { pg.grabPixels(); } catch (Exception e) { e.printStackTrace();} 
    return	new WfImage (pixels, imageWidth, imageHeight, getCore(), 1);
  }

  /**
   * Composites fg over bg in place at (destX, destY), updating both colour and alpha; each height
   * is the array length divided by its width.
   */
  private void blendLayers (int[] bgPixelData, int[] bgAlphaData, int bgWidth, int[] fgPixelData, int[] fgAlphaData, int fgWidth, int destX, int destY)
  {
    int bgHeight = bgPixelData.length / bgWidth;
    int fgHeight = fgPixelData.length / fgWidth;
    if (fgAlphaData == null) fgAlphaData = createFilledPixels (fgWidth, fgHeight, 0xFF);

    // check if any part of fg is in bg
    int fromx = Math.max(0, -destX), tillx = Math.min(fgWidth, bgWidth - destX);
    int fromy = Math.max(0, -destY), tilly = Math.min(fgHeight, bgHeight - destY);
    for (int y = fromy; y < tilly; y++)
      for (int x = fromx; x < tillx; x++)
      {
        int bgi = (destX + x) + (destY + y) * bgWidth;
        int bgc = bgPixelData[bgi] & 0xFFFFFF;
        int bga = bgAlphaData[bgi] & 0xFF;
        int fgi = x + y * fgWidth;
        int fgc = fgPixelData[fgi] & 0xFFFFFF;
        int fga = fgAlphaData[fgi] & 0xFF;
        // Alpha union: bga 255 with fga 128 gives a 255, and the colours are then weighted 127 and
        // 128 out of 255.
        int a = bga + fga - bga * fga / 255;
        // A fully transparent result zeroes the colour, and an opaque fg replaces it outright.
        if (a == 0) bgPixelData[bgi] = 0;
        else if (fga == 0xFF) bgPixelData[bgi] = fgc;
        else bgPixelData[bgi] = colorAdd(colorAdjust(bgc, bga * (255 - fga) / a), colorAdjust(fgc, fga * 255 / a));
        bgAlphaData[bgi] = a;
      }
  }

  private int[] createFilledPixels (int width, int height, int fill)
  {
    int[] pixels = new int [width * height];
    for (int i = 0; i < pixels.length; i++) pixels [i] = fill;
    return pixels;
  }

  /**
   * Adds two RGB values per channel and clamps at 0xFF. The mask frees bits for the carries: blue
   * 0xC0 + 0x80 sets carry 0x100, which turns into 0xFF and forces blue to 0xFF.
   */
  public static final int colorAdd (int p1, int p2) {
    int value = (p1&0xfefeff) + (p2&0xfefeff);
    int carry = value & 0x1010100;
    return carry-(carry>>8)|value;
  }

  /**
   * Scales each channel by factor/256, doing red and blue in one multiply and green in another;
   * 0x808080 with factor 128 gives 0x404040.
   */
  public static final int colorAdjust (int value, int factor)
  {
    return (((((value&0x00ff00ff)*factor)&0xff00ff00)|(((value&0x0000ff00)*factor)&0x00ff0000))>>>8)&0x00ffffff;
  }

  public void paint(Graphics g1)
  {
		WfGraphics g = (WfGraphics)g1;
    // The state is recomputed on every paint, so flags changed by events or inports take effect
    // here.
    updateState();
    if (textOnly)
    {
	    // Both text images are built together and reused until inport 3 clears textImage.
	    if (textImage == null)
      {
	      textImage = createTextImage(true);
	      int[] pixels = textImage.getPixels();
        textMask = new WfImage (imageWidth, imageHeight, getCore(), 1);
        int[] maskPixels = textMask.getPixels();
        // The mask is 0xFF wherever the colour is not pure blue, that is, wherever something was
        // drawn over the background.
        for (int i = 0; i < maskPixels.length; i++) if ((pixels[i] & 0xFFFFFF) != 0xFF) maskPixels [i] = 0xFF;
	      textImageOff = createTextImage(false);
	      pixels = textImageOff.getPixels();
        textMaskOff = new WfImage (imageWidth, imageHeight, getCore(), 1);
        maskPixels = textMaskOff.getPixels();
        for (int i = 0; i < maskPixels.length; i++) if ((pixels[i] & 0xFFFFFF) != 0xFF) maskPixels [i] = 0xFF;
      }
      WfImage img = (selected)? textImage : textImageOff;
      WfImage msk = (selected)? textMask : textMaskOff;
      if (msk != null && msk._pixelsInitiated()) img.setAlphaFromBlueMask (msk);
	    ((WfGraphics)g).drawWfImage(img,0,0);
    }
    else
    {
      buildState (stateIndex);
      // The image is drawn directly only when there is no mask and the bounds still match the init
      // size; otherwise the mask is applied first.
      if (cachedStateMasks[stateIndex] == null && imageWidth == getBounds().width && imageHeight == getBounds().height) ((WfGraphics)g).drawWfImage (cachedStateImages[stateIndex], 0, 0);
      else {
	      if (cachedStateMasks[stateIndex] != null) cachedStateImages[stateIndex].setAlphaFromBlueMask (cachedStateMasks[stateIndex]);
        ((WfGraphics)g).drawWfImage(cachedStateImages[stateIndex], 0, 0);
      }
    }
  }

  public void processInportEvent (Wob source, int inportIndex)
  {
    if (inportIndex == 1) select (true);
    else if (inportIndex == 3)
    {
      // The source must be a TextWob. Clearing textImage makes the next paint re-render both text
      // images with the new label.
      label = ((TextWob)source)._value;
      textImage = null;
      repaint();
    }
    else if (inportIndex == 4)
    {
      disabled = false;
      repaint();
    }
    else if (inportIndex == 5)
    {
      disabled = true;
      repaint();
    }
    // Every inport, handled or not, is forwarded to the superclass afterwards.
    super.processInportEvent (source, inportIndex);
  }

  /**
   * Stream order is textOnly, then the label or five state/overlay name pairs, a short count, that
   * many member names, and selected. On error it prints the trace and keeps the fields read so
   * far.
   */
  public void readData (DataInputStream in)
  {
    try
    {
      textOnly = in.readBoolean();
      if (textOnly) label = in.readUTF();
      else	for (int i = 0; i < 5 ; i++)
      {
        stateImageNames[i] = in.readUTF();
        overlayImageNames[i] = in.readUTF();
      }
      groupMembers = new String[in.readShort()];
      for (int i = 0; i < groupMembers.length; i++) groupMembers[i] = in.readUTF ();
      selected = in.readBoolean ();
    }
    catch (Exception e) { e.printStackTrace ();}
  }

  /**
   * XORs each character with decode0, cycling every five characters; applying it twice restores
   * the input.
   */
  private static String decode (String s) {
    char[] da = s.toCharArray();
    int len = da.length;
    for (int i = 0; i < len; i++) da[i] = (char)(da[i] ^ decode0[i % 5]);
    return new String(da);
  }
  private static final int[] decode0 = {125, 53, 73, 119, 52};

}
