package com.galnotec.player.codec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The player's PNG decoder, which DependencyCollector packs with the player when a presentation holds PNG
 * files; WfImage decodes PNG data through it. The decoding is handed on to the PNG reader of javax.imageio.
 */
public class PngImg {
	public static BufferedImage read(InputStream in) throws IOException {
		ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("png").next();
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		try {
			reader.setInput(iis);
			return reader.read(0);
		} finally {
			reader.dispose();
			iis.close();
		}
	}
}
