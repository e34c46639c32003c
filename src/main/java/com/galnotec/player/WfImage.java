package com.galnotec.player;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import com.galnotec.player.codec.PngImg;

/** An image held as int pixels: type 0 is ARGB, type 1 opaque RGB. */
public class WfImage {

	/** Frame number at which the pixels were last asked for. */
	public int lastUsedFrame;

	private Core core;
	private int width, height, type;
	private int[] pixels;
	/** Resource the pixels are decoded from, or null. */
	private String resourceName;
	/** Image whose pixels this one shares, or null. */
	private WfImage source;

	/** An image decoded from a resource of the core. */
	public WfImage(Core core, String resourceName) {
		this.core = core;
		this.resourceName = resourceName;
		decode();
	}

	/** A copy that shares the pixels of the given image. */
	public WfImage(WfImage source) {
		this.source = source;
		core = source.core;
		width = source.width;
		height = source.height;
		type = source.type;
	}

	public WfImage(int width, int height, Core core, int type) {
		this.width = width;
		this.height = height;
		this.core = core;
		this.type = type;
	}

	public WfImage(int[] pixels, int width, int height, Core core, int type) {
		this(width, height, core, type);
		this.pixels = pixels;
	}

	private void decode() {
		try {
			Resource res = core._getResourceManager().getResource(resourceName);
			while (!res.isComplete())
				Thread.sleep(10);
			if (Resource.sizeLimit > 0 && res.bytesLoaded > Resource.sizeLimit) throw new IOException(resourceName);
			InputStream in = new ByteArrayInputStream(res.data, 0, res.bytesLoaded);
			boolean png = res.bytesLoaded > 0 && res.data[0] == (byte) 0x89;
			BufferedImage image = png ? PngImg.read(in) : ImageIO.read(in);
			width = image.getWidth();
			height = image.getHeight();
			type = image.getColorModel().hasAlpha() ? 0 : 1;
			pixels = image.getRGB(0, 0, width, height, null, 0, width);
		} catch (Exception e) {
			e.printStackTrace();
			pixels = new int[width * height];
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getImageType() {
		return source != null ? source.getImageType() : type;
	}

	public int[] getPixels() {
		if (core != null) lastUsedFrame = core.getFrameNumber();
		if (source != null) return source.getPixels();
		if (pixels == null) {
			if (resourceName != null)
				decode();
			else
				pixels = new int[width * height];
		}
		return pixels;
	}

	public boolean _pixelsInitiated() {
		return source != null ? source._pixelsInitiated() : pixels != null;
	}

	public int getMemoryUsage() {
		return source == null && pixels != null ? pixels.length * 4 : 0;
	}

	/** Releases the pixels; an image decoded from a resource decodes them again when asked. */
	public void _flush() {
		if (source == null && resourceName != null) pixels = null;
	}

	public WfGraphics _getGraphics() {
		return new WfGraphics(this);
	}

	public void _fill(int color) {
		java.util.Arrays.fill(getPixels(), color);
	}

	/** Returns an opaque image that holds the alpha of each pixel in its blue channel. */
	public WfImage _createAlpha() {
		int[] p = getPixels();
		int[] a = new int[p.length];
		boolean alpha = getImageType() == 0;
		for (int i = 0; i < p.length; i++) {
			int v = alpha ? p[i] >>> 24 : 255;
			a[i] = (v << 16) | (v << 8) | v;
		}
		return new WfImage(a, width, height, core, 1);
	}

	/** Sets the alpha of each pixel from the blue channel of the mask, making the image ARGB. */
	public void setAlphaFromBlueMask(WfImage mask) {
		int[] p = getPixels();
		int[] m = mask.getPixels();
		for (int i = 0; i < p.length; i++)
			p[i] = (p[i] & 0xFFFFFF) | ((m[i] & 0xFF) << 24);
		if (source != null) source.type = 0;
		type = 0;
	}

	/** Copies an area of an image of the same size and type into the same place of this one. */
	public void _copyRectFromCompatibleImage(WfImage image, Rectangle r) {
		int[] src = image.getPixels();
		int[] dst = getPixels();
		for (int y = r.y; y < r.y + r.height; y++)
			System.arraycopy(src, y * width + r.x, dst, y * width + r.x, r.width);
	}

	/** Makes the image RGB when every pixel is opaque. */
	public void _setTypeToRGBIfOpaque() {
		int[] p = getPixels();
		for (int i = 0; i < p.length; i++)
			if ((p[i] >>> 24) != 0xFF) return;
		type = 1;
	}
}
