package com.galnotec.player.codec;

import com.galnotec.player.ServerRendererPlayer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Renders the frames of a presentation with a ServerRendererPlayer, into an animated GIF stream or image files. */
public class AnimationWriter {

	/** The render time parameter (seconds) that ServerRendererPlayer.createBufferedImage reads; hidden like its name there. */
	private static final String TIME_PARAMETER = "";

	private ServerRendererPlayer renderer;
	private Properties parameters;
	private long time, end;
	private int delay;
	private Color color;
	private int transparentColor = -1;
	private int repeat, quantizer, colorDepth;
	private OutputStream out;
	private AnimatedGifEncoder gif;
	private File folder;
	private String format;
	private double quality;
	private int frameNumber;

	public AnimationWriter() {
		this(new ServerRendererPlayer());
	}

	public AnimationWriter(ServerRendererPlayer renderer) {
		this.renderer = renderer;
	}

	/**
	 * Starts an animated GIF of the frames from start to end (milliseconds), one every delay milliseconds. A
	 * transparency below 100 makes the given colour transparent.
	 */
	public void begin(OutputStream out, Properties parameters, long start, long end, int delay, int repeat, Color color,
			int quantizer, int colorDepth, double transparency) {
		this.out = out;
		this.parameters = parameters;
		this.time = start;
		this.end = end;
		this.delay = Math.max(1, delay);
		this.repeat = repeat;
		this.color = color;
		this.quantizer = quantizer;
		this.colorDepth = colorDepth;
		if (transparency < 100 && color != null) transparentColor = color.getRGB() & 0xFFFFFF;
	}

	public void beginStream(BufferedOutputStream out, Long start, Long end, Integer delay, Integer repeat, Color color,
			Integer quantizer, Integer colorDepth, Double transparency) {
		begin(out, new Properties(), start.longValue(), end.longValue(), delay.intValue(), repeat.intValue(), color,
				quantizer.intValue(), colorDepth.intValue(), transparency.doubleValue());
	}

	/** Starts writing each frame as an image file of the given format (quality 0..1 where the format has one). */
	public void beginFiles(File folder, long start, long end, int delay, double quality, String format, Color eraseColor) {
		this.folder = folder;
		this.parameters = new Properties();
		this.time = start;
		this.end = end;
		this.delay = Math.max(1, delay);
		this.quality = quality;
		this.format = format;
		this.color = eraseColor;
	}

	public boolean hasMoreFrames() {
		return time < end;
	}

	/** Renders the next frame and writes it; returns its file when writing files, else null. */
	public File writeFrame() throws Exception {
		parameters.put(TIME_PARAMETER, String.valueOf(time / 1000.0));
		BufferedImage image = renderer.createBufferedImage(parameters, false, 100d, color);
		time += delay;
		if (folder != null) return writeFile(image);
		int w = image.getWidth(), h = image.getHeight();
		if (gif == null) gif = new AnimatedGifEncoder(out, w, h, repeat, colorDepth, quantizer);
		gif.addFrame(image.getRGB(0, 0, w, h, null, 0, w), delay, transparentColor);
		return null;
	}

	private File writeFile(BufferedImage image) throws IOException {
		File file = new File(folder, String.valueOf(frameNumber++) + '.' + format);
		Iterator writers = ImageIO.getImageWritersByFormatName(format);
		if (!writers.hasNext()) return null;
		ImageWriter writer = (ImageWriter) writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (param.canWriteCompressed()) {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality((float) Math.max(0, Math.min(1, quality)));
		}
		file.delete();
		ImageOutputStream ios = ImageIO.createImageOutputStream(file);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			writer.dispose();
			if (ios != null) ios.close();
		}
		return file;
	}

	/** Ends the animation and shuts the renderer down. */
	public void finish() throws IOException {
		if (gif != null) gif.finish();
		renderer.shutDown();
	}
}
