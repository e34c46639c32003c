/*
 * Fills a 4 by 3 WfImage through the Graphics from PainterWob$Java2Code.createGraphics and checks
 * that the backing pixel array turns opaque red.
 */
package wobs.painter.player;

import static org.junit.Assert.assertEquals;

import com.galnotec.player.WfImage;

import java.awt.Color;
import java.awt.Graphics;

import org.junit.Test;

public class PainterWobTest {

	@Test
	public void java2GraphicsPaintsIntoTheImagePixels() {
		WfImage image = new WfImage(new int[4 * 3], 4, 3, null, 0);
		Graphics g = PainterWob$Java2Code.createGraphics(image);
		g.setColor(Color.red);
		g.fillRect(0, 0, 4, 3);
		// With a width of 4, index 5 is row 1, column 1 (1 × 4 + 1), inside the filled area.
		assertEquals(0xffff0000, image.getPixels()[5]);
	}
}
