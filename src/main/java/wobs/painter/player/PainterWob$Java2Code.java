/*
 * Provides Java2D drawing support for a WfImage. createGraphics wraps the image's int pixel array
 * in a packed ARGB BufferedImage and returns an antialiased Graphics2D that draws into that array.
 * setStroke gives such a graphics a round-capped, round-joined stroke.
 */
package wobs.painter.player;

import com.galnotec.player.WfImage;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

class PainterWob$Java2Code
{
	public static void setStroke( int strokeWidth, Graphics g )
	{
		BasicStroke stroke = new BasicStroke( (float) strokeWidth, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND );

		( (Graphics2D) g ).setStroke( stroke );
	}

	public static Graphics createGraphics( WfImage image )
	{
		DirectColorModel cm = new DirectColorModel
			( 32, 0xff0000, 0x00ff00, 0x0000ff, 0xff000000 );

		// DataBufferInt uses the given array without copying, so drawing writes into the array
		// that getPixels() returned; that array must hold at least width × height ints.
		DataBufferInt db = new DataBufferInt( image.getPixels(), image.getPixels().length );

		// The scanline stride equals the width, so pixel (x, y) sits at index y * width + x, and
		// the band masks match the color model's masks.
		WritableRaster raster =
			Raster.createWritableRaster( new SinglePixelPackedSampleModel
				( DataBuffer.TYPE_INT, image.getWidth(), image.getHeight(), image.getWidth(),
				new int[] { 0xff0000, 0x00ff00, 0x0000ff, 0xff000000 } ), db, new Point( 0, 0 ) );

		BufferedImage img = new BufferedImage( cm, raster, false, null );

		Graphics2D g = img.createGraphics();

		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		return g;
	}
}
