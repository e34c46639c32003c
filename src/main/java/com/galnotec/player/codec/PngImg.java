package com.galnotec.player.codec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** A PNG image decoded to int ARGB pixels (the decoding is done by javax.imageio). */
public class PngImg {

	private int width, height;
	private int[] pixels;
	private boolean alpha;

	public PngImg(InputStream in) throws IOException {
		BufferedImage image = ImageIO.read(in);
		if (image == null) throw new IOException();
		width = image.getWidth();
		height = image.getHeight();
		alpha = image.getColorModel().hasAlpha();
		pixels = image.getRGB(0, 0, width, height, null, 0, width);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int[] getPixels() {
		return pixels;
	}

	public boolean hasAlpha() {
		return alpha;
	}
}
