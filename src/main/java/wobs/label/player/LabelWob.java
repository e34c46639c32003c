/*
 * Player side of the label. readData reads the text, and the first paint draws the background and
 * the centred text into an image. That image is turned into a WfImage through a PixelGrabber and
 * kept in cachedImage. An event on in-port 3 takes new text from a TextWob, clears the cache and
 * repaints. Width and height are captured from the bounds in init, so every rendered image uses
 * those sizes.
 */
package wobs.label.player;

import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;
import com.galnotec.player.Wob;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;

import wobs.text.player.TextWob;

public class LabelWob extends Wob {

	private String text;
	private WfImage cachedImage;
	private int width;
	private int height;

	private static final Color BACKGROUND = new Color(0xCCCCCC);

	public void init() {
		enableEvents(16L);
		width = getBounds().width;
		height = getBounds().height;
	}

	private WfImage renderImage() {
		Image i = getCore().getDisplay()._createImage(width, height);
		Graphics g = i.getGraphics();
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, width, height);
		drawText(g);
		
		int pixels[] = new int[width * height];
		// The grabber copies the image row by row into pixels, with the scanline length equal to
		// width and no offset.
		PixelGrabber grabber = new PixelGrabber(i, 0, 0, width, height, pixels,
				0, width);

		try {
			grabber.grabPixels();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new WfImage(pixels, width, height, getCore(), 1);
	}

	private void drawText(Graphics g) {
		Font f = new Font(xorDecode(""), Font.BOLD, 12);
		g.setFont(f);
		FontMetrics metrics = g.getFontMetrics();

		int txtWidth = metrics.stringWidth(text);

		int textHeight = (metrics.getAscent() + metrics.getDescent());
		int x = (width - txtWidth) / 2;
		int y = (height - textHeight) / 2 + metrics.getAscent();

		g.setColor(Color.black);
		g.drawString(text, x, y);
	}

	public void paint(Graphics g) {
		WfGraphics g_ = (WfGraphics) g;
		// The image is rebuilt only when the cache is empty, which is at first paint and after
		// each text change.
		if (cachedImage == null)
			cachedImage = renderImage();
		g_.drawWfImage(cachedImage, 0.0, 0.0);
	}

	public void processInportEvent(Wob w, int in) {
		if (in == 3) {
			// Whatever wob is connected to in-port 3 must be a TextWob, or this cast throws
			// ClassCastException.
			TextWob textWob = (TextWob) w;
			text = textWob._value;
			cachedImage = null;
			repaint();
		}

		// Every in-port event, port 3 included, is also passed on to the superclass.
		super.processInportEvent(w, in);
	}

	public void readData(DataInputStream dis) {
		try {
			text = dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static String xorDecode(String e)
	  {
	    char[] str = e.toCharArray();
	    int[] key = {4, 115, 78, 97, 57};
	    int len = str.length;

	    for (int i = 0; i < len; i++)
	    {
	      str[i] = (char) (str[i] ^ key[(i % key.length)]);
	    }

	    return new String(str);
	  }
}
