package com.galnotec.player.codec;

import java.io.IOException;
import java.io.OutputStream;

/** Writes RGB frames as an animated GIF89a stream, each frame with its own reduced palette. */
public class AnimatedGifEncoder {

	/** Palette by the neural network quantizer. */
	public static final int NEUQUANT = 1;
	/** Palette by the octree quantizer. */
	public static final int OCTREE = 2;

	private OutputStream out;
	private int width, height;
	private int colorDepth;
	private int quantizer;

	/**
	 * Writes the header; repeat is the loop count (0 loops forever, -1 plays once without the loop extension).
	 */
	public AnimatedGifEncoder(OutputStream out, int width, int height, int repeat, int colorDepth, int quantizer) throws IOException {
		this.out = out;
		this.width = width;
		this.height = height;
		this.colorDepth = Math.max(1, Math.min(8, colorDepth));
		this.quantizer = quantizer;
		out.write(new byte[] { 'G', 'I', 'F', '8', '9', 'a' });
		writeShort(width);
		writeShort(height);
		out.write(0); // no global colour table
		out.write(0); // background colour index
		out.write(0); // pixel aspect ratio
		if (repeat >= 0) {
			out.write(0x21);
			out.write(0xFF);
			out.write(11);
			out.write(new byte[] { 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0' });
			out.write(3);
			out.write(1);
			writeShort(repeat);
			out.write(0);
		}
	}

	/**
	 * Adds a frame of width * height RGB pixels, shown for delay milliseconds; pixels closest to transparentColor
	 * become transparent unless it is -1.
	 */
	public void addFrame(int[] rgb, int delay, int transparentColor) throws IOException {
		int paletteSize = 1 << colorDepth;
		byte[] indices = new byte[rgb.length];
		int[] palette;
		int transparentIndex = -1;
		if (quantizer == NEUQUANT) {
			NeuQuant nq = new NeuQuant(rgb, paletteSize, 10);
			palette = nq.process();
			for (int i = 0; i < rgb.length; i++)
				indices[i] = (byte) nq.map(rgb[i]);
			if (transparentColor != -1) transparentIndex = nq.map(transparentColor);
		} else {
			palette = Quantize.quantizeImage(rgb, paletteSize, indices);
			if (transparentColor != -1) transparentIndex = new Quantize.Cube.Search(palette).closest(transparentColor);
		}
		// graphic control extension: disposal "restore to background" when transparent, delay in 1/100 s
		out.write(0x21);
		out.write(0xF9);
		out.write(4);
		out.write(transparentIndex == -1 ? 0 : (2 << 2) | 1);
		writeShort(Math.round(delay / 10f));
		out.write(transparentIndex == -1 ? 0 : transparentIndex);
		out.write(0);
		// image descriptor with a local colour table
		out.write(0x2C);
		writeShort(0);
		writeShort(0);
		writeShort(width);
		writeShort(height);
		out.write(0x80 | (colorDepth - 1));
		for (int i = 0; i < paletteSize; i++) {
			int c = i < palette.length ? palette[i] : 0;
			out.write((c >> 16) & 0xFF);
			out.write((c >> 8) & 0xFF);
			out.write(c & 0xFF);
		}
		new LZWEncoder(indices, colorDepth).encode(out);
	}

	/** Writes the trailer. */
	public void finish() throws IOException {
		out.write(0x3B);
		out.flush();
	}

	private void writeShort(int v) throws IOException {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}
}
