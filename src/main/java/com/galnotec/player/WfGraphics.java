/*
 * Wraps a Graphics2D, obtained from Java2Code for a WfImage, so that standard AWT calls run
 * through Java2D. The drawWfImage methods and blend write straight into the image's int pixel
 * array. These direct paths read the Graphics2D transform and clip, so they honour translate and
 * clipRect calls made on the same object; only the translation part of the transform is used.
 * _finish or dispose releases the Graphics2D.
 */
package com.galnotec.player;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/** The Graphics that draws on the pixels of a WfImage. */
public class WfGraphics extends Graphics {

	private WfImage image;
	private Graphics2D g;

	public WfGraphics(WfImage image) {
		this(image, (Graphics2D) Java2Code.wrapImageGraphics(image));
	}

	private WfGraphics(WfImage image, Graphics2D g) {
		this.image = image;
		this.g = g;
	}

	public WfImage _getImage() {
		return image;
	}

	/** Ends the drawing. */
	public void _finish() {
		g.dispose();
	}

	public void setAntiAliasing(boolean antiAliasing) {
		Java2Code.setAntialiasing(antiAliasing, g);
	}

	/** Draws a WfImage with its top left corner at x, y, blending it by its alpha when it has one. */
	public void drawWfImage(WfImage src, double x, double y) {
		AffineTransform t = g.getTransform();
		// Adds the translation and rounds to the nearest pixel. For example, x 10.6 with
		// translation 5 gives dx 16. Any rotation or scale in the transform is ignored.
		int dx = (int) Math.round(x + t.getTranslateX());
		int dy = (int) Math.round(y + t.getTranslateY());
		// Clipping to the target image keeps every index inside its pixel array.
		Rectangle r = new Rectangle(dx, dy, src.getWidth(), src.getHeight()).intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		Rectangle clip = g.getClipBounds();
		if (clip != null) {
			// getClipBounds is in translated user space, so shifting it by the (truncated)
			// translation puts it in pixel coordinates.
			clip.translate((int) t.getTranslateX(), (int) t.getTranslateY());
			r = r.intersection(clip);
		}
		if (r.isEmpty()) return;
		int[] s = src.getPixels();
		int[] d = image.getPixels();
		int sw = src.getWidth(), w = image.getWidth();
		// Type 0 is ARGB in WfImage, so only such sources carry alpha.
		boolean alpha = src.getImageType() == 0;
		boolean keepAlpha = image.getImageType() == 0;
		for (int yy = r.y; yy < r.y + r.height; yy++) {
			// Each row starts at source column r.x - dx. For example, dx -3 with r.x 0 starts
			// reading at source column 3.
			int si = (yy - dy) * sw + (r.x - dx);
			int di = yy * w + r.x;
			for (int xx = 0; xx < r.width; xx++, si++, di++) {
				int p = s[si];
				// An opaque source is copied with alpha forced to 255. An ARGB source onto an ARGB
				// target is composed with over, which keeps alpha. An ARGB source onto an opaque
				// target is blended by its own alpha, so the result is opaque.
				if (!alpha)
					d[di] = p | 0xFF000000;
				else if (keepAlpha)
					d[di] = over(d[di], p);
				else
					d[di] = blend(d[di], p, p >>> 24);
			}
		}
	}

	/**
	 * Draws the source area sx1,sy1-sx2,sy2 of a WfImage scaled into the area dx1,dy1-dx2,dy2, with an opacity in
	 * percent.
	 */
	public void drawWfImage(WfImage src, double dx1, double dy1, double dx2, double dy2, double sx1, double sy1, double sx2,
			double sy2, int opacity) {
		AffineTransform t = g.getTransform();
		int x0 = (int) Math.round(dx1 + t.getTranslateX()), y0 = (int) Math.round(dy1 + t.getTranslateY());
		int x1 = (int) Math.round(dx2 + t.getTranslateX()), y1 = (int) Math.round(dy2 + t.getTranslateY());
		// An empty or reversed destination draws nothing, which also keeps the scale divisions
		// below from dividing by zero.
		if (x1 <= x0 || y1 <= y0) return;
		Rectangle r = new Rectangle(x0, y0, x1 - x0, y1 - y0).intersection(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
		Rectangle clip = g.getClipBounds();
		if (clip != null) {
			clip.translate((int) t.getTranslateX(), (int) t.getTranslateY());
			r = r.intersection(clip);
		}
		if (r.isEmpty()) return;
		// Source pixels per destination pixel. For example, source 0..100 into 50 destination
		// pixels gives 2.
		double scaleX = (sx2 - sx1) / (x1 - x0), scaleY = (sy2 - sy1) / (y1 - y0);
		int[] s = src.getPixels();
		int[] d = image.getPixels();
		int sw = src.getWidth(), sh = src.getHeight(), w = image.getWidth();
		boolean alpha = src.getImageType() == 0;
		for (int yy = r.y; yy < r.y + r.height; yy++) {
			// Nearest-neighbour sampling at the pixel centre, clamped into the source. For
			// example, with y0 0, sy1 0 and scaleY 2, row 3 samples source row (3 + 0.5) * 2 = 7.
			int sy = Math.min(sh - 1, Math.max(0, (int) (sy1 + (yy - y0 + 0.5) * scaleY)));
			for (int xx = r.x; xx < r.x + r.width; xx++) {
				int sx = Math.min(sw - 1, Math.max(0, (int) (sx1 + (xx - x0 + 0.5) * scaleX)));
				int p = s[sy * sw + sx];
				// Opacity is a percent scaling the pixel alpha, or 255 for opaque sources. For
				// example, alpha 200 at opacity 50 gives 100.
				int a = (alpha ? p >>> 24 : 255) * opacity / 100;
				d[yy * w + xx] = blend(d[yy * w + xx], p, a);
			}
		}
	}

	/** Mixes src over dst with the given alpha (0..255); the result is opaque. */
	static int blend(int dst, int src, int alpha) {
		// Alpha of 255 or more returns the source made opaque; 0 or less leaves dst untouched.
		if (alpha >= 255) return src | 0xFF000000;
		if (alpha <= 0) return dst;
		int inv = 255 - alpha;
		// Each channel is a weighted average. For example, src red 255 over dst red 0 at alpha 128
		// gives (255*128 + 0*127) / 255 = 128.
		int r = (((src >> 16) & 0xFF) * alpha + ((dst >> 16) & 0xFF) * inv) / 255;
		int gr = (((src >> 8) & 0xFF) * alpha + ((dst >> 8) & 0xFF) * inv) / 255;
		int b = ((src & 0xFF) * alpha + (dst & 0xFF) * inv) / 255;
		return 0xFF000000 | (r << 16) | (gr << 8) | b;
	}

	/** Composes src over dst, both with alpha. */
	private static int over(int dst, int src) {
		int sa = src >>> 24;
		if (sa == 255) return src;
		if (sa == 0) return dst;
		int da = dst >>> 24;
		// Source-over alpha: sa plus the part of da that shows through. For example, sa 128 over
		// da 255 gives 128 + 255*127/255 = 255.
		int outA = sa + da * (255 - sa) / 255;
		if (outA == 0) return 0;
		// Colours are weighted by their contributing alpha and divided by outA, so the result is
		// not premultiplied. With sa 128, da 255, src red 255 and dst red 0 this gives 255*128/255
		// = 128.
		int r = (((src >> 16) & 0xFF) * sa + ((dst >> 16) & 0xFF) * da * (255 - sa) / 255) / outA;
		int gr = (((src >> 8) & 0xFF) * sa + ((dst >> 8) & 0xFF) * da * (255 - sa) / 255) / outA;
		int b = ((src & 0xFF) * sa + (dst & 0xFF) * da * (255 - sa) / 255) / outA;
		return (outA << 24) | (r << 16) | (gr << 8) | b;
	}

	// ---- java.awt.Graphics, drawn through Java2D on the same pixels ----

	public Graphics create() {
		// The copy draws on the same WfImage; its graphics state comes from Graphics2D.create.
		return new WfGraphics(image, (Graphics2D) g.create());
	}

	public void translate(int x, int y) {
		// The translation also offsets both drawWfImage methods, which read it from the transform.
		g.translate(x, y);
	}

	public Color getColor() {
		return g.getColor();
	}

	public void setColor(Color c) {
		g.setColor(c);
	}

	public void setPaintMode() {
		g.setPaintMode();
	}

	public void setXORMode(Color c) {
		g.setXORMode(c);
	}

	public Font getFont() {
		return g.getFont();
	}

	public void setFont(Font font) {
		g.setFont(font);
	}

	public FontMetrics getFontMetrics(Font f) {
		return g.getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		// The bounds are in translated user space; drawWfImage shifts them back to pixels.
		return g.getClipBounds();
	}

	public void clipRect(int x, int y, int width, int height) {
		// Narrowing the clip here also limits the direct pixel writes of drawWfImage.
		g.clipRect(x, y, width, height);
	}

	public void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public Shape getClip() {
		return g.getClip();
	}

	public void setClip(Shape clip) {
		g.setClip(clip);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		g.copyArea(x, y, width, height, dx, dy);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public void fillRect(int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

	public void clearRect(int x, int y, int width, int height) {
		g.clearRect(x, y, width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void drawOval(int x, int y, int width, int height) {
		g.drawOval(x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height) {
		g.fillOval(x, y, width, height);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		g.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		g.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		g.drawPolyline(xPoints, yPoints, nPoints);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		g.drawPolygon(xPoints, yPoints, nPoints);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		g.fillPolygon(xPoints, yPoints, nPoints);
	}

	public void drawString(String str, int x, int y) {
		g.drawString(str, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		g.drawString(iterator, x, y);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return g.drawImage(img, x, y, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return g.drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x, y, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	public void dispose() {
		// Same effect as _finish: both dispose the wrapped Graphics2D.
		g.dispose();
	}
}
