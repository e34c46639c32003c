package com.galnotec.player.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

public class AnimatedGifEncoderTest {

	private static final int[] COLORS = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF };

	/** A noisy frame of four colours: long enough that the LZW table fills and is cleared. */
	private static int[] frame(long seed, int size) {
		Random random = new Random(seed);
		int[] rgb = new int[size];
		for (int i = 0; i < size; i++)
			rgb[i] = COLORS[random.nextInt(COLORS.length)];
		return rgb;
	}

	@Test
	public void framesDecodeBackToTheirPixels() throws Exception {
		int w = 200, h = 150;
		int[][] frames = { frame(1, w * h), frame(2, w * h) };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AnimatedGifEncoder gif = new AnimatedGifEncoder(out, w, h, 0, 2, AnimatedGifEncoder.OCTREE);
		for (int f = 0; f < frames.length; f++)
			gif.addFrame(frames[f], 100, -1);
		gif.finish();

		ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("gif").next();
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()));
		reader.setInput(in);
		assertEquals(2, reader.getNumImages(true));
		for (int f = 0; f < frames.length; f++) {
			BufferedImage image = reader.read(f);
			int[] decoded = image.getRGB(0, 0, w, h, null, 0, w);
			for (int i = 0; i < decoded.length; i++)
				decoded[i] &= 0xFFFFFF;
			assertArrayEquals(frames[f], decoded);
		}
	}

	/**
	 * A frame file replaces the one an earlier export left in the folder. The frame is written as writeFrame writes
	 * what it rendered: the renderer reads the time under the same hidden parameter name as the stage size (see the
	 * README's stops), so rendering a frame at a time stops there.
	 */
	@Test
	public void frameFileReplacesTheFileOfAnEarlierExport() throws Exception {
		File folder = Files.createTempDirectory("frames").toFile();
		FileOutputStream earlier = new FileOutputStream(new File(folder, "0.png"));
		earlier.write(new byte[1 << 20]);
		earlier.close();
		AnimationWriter writer = new AnimationWriter();
		writer.beginFiles(folder, 0, 1, 1, 1, "png", Color.white);
		Method writeFile = AnimationWriter.class.getDeclaredMethod("writeFile", new Class[] {BufferedImage.class});
		writeFile.setAccessible(true);
		File frame = (File) writeFile.invoke(writer, new Object[] {new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)});
		assertTrue(frame.length() < 1 << 20);
		assertEquals(8, ImageIO.read(frame).getWidth());
	}
}
