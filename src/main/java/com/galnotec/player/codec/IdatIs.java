package com.galnotec.player.codec;

/**
 * The stream over the image data (IDAT chunks) of a PNG file, which DependencyCollector packs with PngImg.
 * PngImg hands the reading of PNG files, IDAT chunks included, on to javax.imageio, and no code calls a
 * member of this class, so it has none.
 */
public class IdatIs {
}
