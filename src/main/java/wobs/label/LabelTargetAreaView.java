/*
 * Draws the label's preview in the target area. paintContents reads the text from the model's
 * LabelProperties, fills a light grey rectangle and draws the text centred in black. It uses the
 * same bold 12-point font and centring arithmetic as LabelWob's player drawing.
 */
package wobs.label;

import com.galnotec.project.TargetAreaView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * The target area view for the label wob.
 */
public class LabelTargetAreaView extends TargetAreaView {

	private static final Color BACKGROUND = new Color(0xCCCCCC);
	
	private void drawCenteredText(int width, int height, String text, Graphics g) {
		// A new Font is built on every paint, with its family name taken from the decoded string.
		Font f = new Font(xorDecode(""), Font.BOLD, 12);
		g.setFont(f);
		FontMetrics metrics = g.getFontMetrics();

		int txtWidth = metrics.stringWidth(text);

		int textHeight = (metrics.getAscent() + metrics.getDescent());
		int x = (width - txtWidth) / 2;
		// For width 100, text width 40, height 30, ascent 12 and descent 3: x = 30 and y = (30 -
		// 15) / 2 + 12 = 19 with integer division.
		int y = (height - textHeight) / 2 + metrics.getAscent();
		g.setColor(Color.black);
		g.drawString(text, x, y);
	}
	
	/*
	 * Paints the background and the centered label text.
	 */
	public void paintContents(Graphics g) {
		LabelProperties props = (LabelProperties) _getWobModel()
				.getWobProperties();
		final String text = props.getText();
		int width = this.getSize().width;
		int height = this.getSize().height;
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, width - 1, height - 1);
		drawCenteredText(width, height, text, g);
	}

	private static String xorDecode(String e)
	  {
	    char[] str = e.toCharArray();
	    int[] key = {104, 54, 118, 16, 47};
	    int len = str.length;

	    for (int i = 0; i < len; i++)
	    {
	      str[i] = (char) (str[i] ^ key[(i % key.length)]);
	    }

	    return new String(str);
	  }
}
