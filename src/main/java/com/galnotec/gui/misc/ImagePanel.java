package com.galnotec.gui.misc;

import com.galnotec.gui.WF;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Shows an image file scaled into the panel, optionally mirrored, and with
 * pure blue made transparent when the blue mask is on.
 */
public class ImagePanel extends JPanel {

	private Image image;

	private File imageFile;

	private boolean blueMask;

	private boolean flipH;

	private boolean flipV;

	public ImagePanel() {
		super();
	}

	public ImagePanel(File imageFile) {
		this();
		setImageFile(imageFile);
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
		loadImage();
	}

	public void setToBlueMask(boolean blueMask) {
		if (this.blueMask != blueMask) {
			this.blueMask = blueMask;
			loadImage();
		}
	}

	public void flipH(boolean flip) {
		flipH = flip;
	}

	public void flipV(boolean flip) {
		flipV = flip;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * @return the size of the image, or 0x0 without an image
	 */
	public Dimension getImageDimension() {
		if (image == null)
			return new Dimension(0, 0);
		return new Dimension(image.getWidth(null), image.getHeight(null));
	}

	private void loadImage() {
		if (imageFile == null || !imageFile.exists()) {
			image = null;
		} else {
			Image loaded = WF.getNonCachedImage(imageFile);
			if (blueMask && loaded != null)
				loaded = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(loaded.getSource(), new BlueMaskFilter()));
			// wait until the image is complete, so that its size is known
			image = loaded == null ? null : new ImageIcon(loaded).getImage();
		}
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null)
			return;
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		if (iw <= 0 || ih <= 0)
			return;
		// scale down to fit (never up), keep the aspect ratio and centre
		double scale = Math.min(1.0, Math.min((double) getWidth() / iw, (double) getHeight() / ih));
		int w = (int) (iw * scale);
		int h = (int) (ih * scale);
		int x = (getWidth() - w) / 2;
		int y = (getHeight() - h) / 2;
		int x1 = flipH ? x + w : x;
		int x2 = flipH ? x : x + w;
		int y1 = flipV ? y + h : y;
		int y2 = flipV ? y : y + h;
		g.drawImage(image, x1, y1, x2, y2, 0, 0, iw, ih, this);
	}

	/** Makes pure blue pixels transparent. */
	static final class BlueMaskFilter extends RGBImageFilter {
		BlueMaskFilter() {
			canFilterIndexColorModel = true;
		}

		public int filterRGB(int x, int y, int rgb) {
			if ((rgb & 0xffffff) == 0x0000ff)
				return rgb & 0xffffff;
			return rgb;
		}
	}
}
