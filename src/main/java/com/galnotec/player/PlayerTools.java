/*
 * Offers static helpers for pixel buffers and reports: rounding to a number of decimals, grabbing
 * an image's pixels into an int array, filling a rectangle of a flat pixel buffer, and printing a
 * name-to-size table from largest to smallest. The report and the flag read a system property
 * through a private per-character XOR routine. ResourceManager calls printSizesAbove and
 * cutDecimals to build its memory report.
 */
package com.galnotec.player;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.PixelGrabber;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class PlayerTools {

    public static final boolean _isJava11 = (System.getProperty(decodeString("")).startsWith(decodeString("")));

    /**
     * Prints entries in descending size, one per pass. Each pass drops entries below minSize and
     * removes the largest after printing it. Sizes are shown in kilobytes, so {a=3072, b=1024}
     * prints 3.0 for a, then 1.0 for b.
     */
    protected static void printSizesAbove(Hashtable table, int minSize, PrintStream out ) {

        // Works on a clone so the caller's table keeps all its entries.
        Hashtable tableCopy = (Hashtable)table.clone();

        while( !tableCopy.isEmpty()) {
            String mostUsedName = null;
            int mostUsedSize = -1;
            Enumeration keys = tableCopy.keys();
            while( keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                int size = ((Integer) tableCopy.get(name)).intValue();
                if( size >= minSize) {
                    if( size > mostUsedSize) {
                        mostUsedName = name;
                        mostUsedSize = size;
                    }
                }
                else {
                    tableCopy.remove( name);
                }
            }
            if( mostUsedName != null) {
                out.println( cutDecimals( (double) mostUsedSize / 1024.0, 2) + decodeString("") + ResourceManager.stripVersionTag( mostUsedName) + "" + mostUsedName + "");
                tableCopy.remove(mostUsedName);
            }
        }

    }

    /**
     * Scales, rounds and scales back. For 3.14159 with 2 digits, divisor is 100, round(314.159) is
     * 314, and the result is 3.14.
     */
    public static double cutDecimals(double number, int digits) {
        double divisor = Math.pow(10, digits);
        return ((double)Math.round(number * divisor)) / divisor;
    }


    /**
     * Copies only a width by height block from the image's top-left corner, with bounds.x and
     * bounds.y ignored. The pixels array must hold at least width times height values, one row per
     * width entries.
     */
    protected static void grabPixels( Image img, int[] pixels, Rectangle bounds) {

        PixelGrabber pixelGrabber = new PixelGrabber( img, 0, 0, bounds.width, bounds.height, pixels, 0, bounds.width);
        try {
            pixelGrabber.grabPixels();
        } catch (InterruptedException ie) {
            // An interrupt is printed and swallowed, so pixels may be left partly filled.
            ie.printStackTrace();
        }

    }

	/**
	 * Fills a region of the specified pixelbuffer.
	 */
   public static final void fillRect(int pixels[], Rectangle drawableArea, int targetWidth, int value) {
		int startPos, endPos;
		for (int y = 0; y < drawableArea.height; y++) {
			// startPos begins one before the row's first pixel because every write pre-increments
			// it.
			startPos = drawableArea.x + (drawableArea.y + y) * targetWidth - 1;
			// The unrolled loop writes eight pixels per pass and then the tail loop stops at
			// endPos + 8, the row's last pixel. With x=2, y=0, width 10 and targetWidth 20,
			// startPos is 1 and endPos is 3. One pass fills 2 to 9, then the tail fills 10 and 11.
			// A width under 8 skips the unrolled loop, and width 0 writes nothing.
			endPos = startPos + drawableArea.width - 8;

			while (startPos < endPos) {
				pixels[++startPos] = value;
				pixels[++startPos] = value;
				pixels[++startPos] = value;
				pixels[++startPos] = value;
				pixels[++startPos] = value;
				pixels[++startPos] = value;
				pixels[++startPos] = value;
				pixels[++startPos] = value;
			}
			while (startPos < endPos + 8)
				pixels[++startPos] = value;
		}
	}

    // XORs each character with a key chosen by its position
    private static String decodeString( String s) {
        char[] object = s.toCharArray();
        int length = object.length;
        for( int pos = 0; pos < length; pos++) {
            int xor;
            // The key cycles every five positions, and XOR-ing twice with the same key restores
            // the input.
            switch( pos % 5) {
                case 0: xor = 0x1A; break;
                case 1: xor = 0x34; break;
                case 2: xor = 0x29; break;
                case 3: xor = 0x3F; break;
                default: xor = 0x0B; break;
            }
            object[pos] ^= xor;
        }
        return new String( object);
    }

}
