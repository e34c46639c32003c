/*
 * Draws a text string into a component by rasterizing each distinct character of the text once
 * into a glyph table, then copying those glyph masks into a full-size alpha array with word
 * wrapping and justification. paint compares its cached text, color, justification, antialias flag
 * and font string with the wob model's TypeProperties. When the text reference, font string or
 * antialias flag differ, it calls loadFont, which fills fontInfo, fontPixels and the line metrics
 * that layoutText needs. It then rebuilds lookup, lays out the text into alpha and packs it with
 * the font color into an ARGB image that later calls redraw without new layout.
 */
package wobs.textwindow;

import com.galnotec.gui.WF;
import com.galnotec.project.OperatorAreaModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.StringTokenizer;

import javax.swing.JComponent;

public class TypeOperatorArea extends OperatorAreaModel {

	static final long serialVersionUID = -7819087166788988378L;

	private Image bufferImage;

	private MemoryImageSource imSource;

	/**
	 * ARGB model with alpha in the top byte and red, green, blue below it, matching how paint
	 * packs each pixel.
	 */
	private ColorModel model = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000);

	/**
	 * ARGB buffer of width times height of the component, reallocated only when the size changes.
	 */
	private int pixels[];

	/**
	 * One value per pixel written by layoutText from glyph pixels; paint uses only its low byte as
	 * alpha.
	 */
	private int alpha[];

	/**
	 * Last component size; null forces the first allocation.
	 */
	private Dimension oldSize = null;

	/**
	 * Bit flags combined in TypeProperties.adjustment; layoutText tests RIGHT before CENTER, so
	 * RIGHT wins when both are set, and BOTTOM (0x10) moves the text block to the bottom edge.
	 */
	public final static int LEFT = 0x01;

	public final static int RIGHT = 0x02;

	public final static int CENTER = 0x04;

	public final static int TOP = 0x08;

	public final static int BOTTOM = 0x10;


	// OVERRIDDEN

	public void paint(Graphics g, JComponent c, boolean selected) {

		// The model's properties must be a TypeProperties, or the cast throws.
		TypeProperties properties = (TypeProperties) getWobModel().getWobProperties();


		// ------- pakeitimo sekimas
		boolean hasChanged = (currentText != null && currentText.equals(properties.initialText) && antialias == properties.aa && justification == properties.adjustment && fontColor == properties.color.getRGB() && properties.fileName.equals(fileName)) ? false : true;


		// True on the first call, when oldSize is null, or when the component's width or height
		// has changed.
		boolean sizeChanged = (oldSize != null && oldSize.width == c.getSize().width && oldSize.height == c.getSize().height) ? false : true;

		if (sizeChanged) {
			oldSize = new Dimension(c.getSize());
			pixels = new int[oldSize.width * oldSize.height];
		}

		// Compares references, so a new but equal String from the properties still counts as new
		// content and forces a font reload.
		boolean contentChanged = (currentText == properties.initialText) ? false : true;

		// ------- parametrai
		if (hasChanged)
			try {
				justification = properties.adjustment;
				fontColor = properties.color.getRGB();
				currentText = properties.initialText;
				// Trailing blanks are dropped so they don't add width to the last wrapped line.
				currentText = trimTrailingSpaces(currentText);
				// Color and justification changes only need a new layout; a font reload is needed
				// only for new content, font string or antialias flag.
				if (contentChanged || (!(properties.fileName.equals(fileName)) || antialias != properties.aa)) {
					fileName = properties.fileName;
					antialias = properties.aa;
					loadFont(fileName);
				}
				// Each character maps to a fontInfo row, or to -1 for unknown characters and -2
				// for newlines.
				char chr[] = currentText.toCharArray();
				lookup = new int[chr.length];
				for (int i = 0; i < lookup.length; i++) {
					lookup[i] = charToFontIndex(chr[i]);
				}
			} catch (Exception e) {
				// Failures are only printed; painting continues with the previous font and lookup
				// state.
				e.printStackTrace();
			}

		// ------- tekstas
		if (hasChanged || sizeChanged) {
			// A fresh zeroed array, so glyphs from the previous layout don't remain.
			alpha = new int[pixels.length];
			layoutText(alpha, oldSize.width, oldSize.height, false);
			// For example, alpha 0xFF with fontColor 0x00FF00 gives pixel 0xFF00FF00, and alpha 0
			// leaves a transparent pixel.
			for (int i = 0; i < (oldSize.width * oldSize.height); i++)
				pixels[i] = ((alpha[i] & 0xFF) << 24) | (fontColor & 0xFFFFFF);
			imSource = new MemoryImageSource(oldSize.width, oldSize.height, model, pixels, 0, oldSize.width);
			bufferImage = Toolkit.getDefaultToolkit().createImage(imSource);
		}

		// Redraws the cached image on every call, even when nothing changed.
		g.drawImage(bufferImage, 0, 0, c);
	}



	// --------- FONT RALATED ---------------------------------------------

	private final int boundsWidth = 1;

	/**
	 * Column indices into each fontInfo row: 0 character code, 1 glyph width, 2 glyph height, 3 x
	 * offset, 4 y offset, 5 advance; layoutText's parameters shadow the first two, so it reaches
	 * them through this.
	 */
	private final int boundsHeight = 2;

	private final int xOffset = 3;

	private final int yOffset = 4;

	private final int dataWidth = 5;

	private boolean antialias = true;

	private String fileName;

	/**
	 * A quarter of this is the advance used for characters missing from the glyph table.
	 */
	private int fontMaxAdvance;

	/**
	 * Max ascent plus descent plus leading; lineOffset is minus the leading, so each line step
	 * lineHeight + lineOffset equals ascent plus descent.
	 */
	private int lineHeight;

	private int lineOffset;

	/**
	 * One row per distinct character of currentText, indexed in parallel with fontPixels, which
	 * holds each glyph's grabbed pixels row by row.
	 */
	private int[][] fontInfo;

	private int[][] fontPixels;

	private int fontColor = 0;

	private int justification;

	private String currentText = null;

	private int[] lookup = new int[0];


	/**
	 * Removes only ' ' characters, so "ab  " becomes "ab" and a string of blanks becomes empty.
	 */
	private String trimTrailingSpaces(String s) {
		int l = s.length();
		int i = l;
		while (i > 0) {
			if (s.charAt(i - 1) != ' ')
				break;
			i--;
		}
		if (i < l)
			return s.substring(0, i);
		else
			return (s);
	}

	/**
	 * Sums advances from lIndex up to rIndex, clamped to the lookup length, and stops before the
	 * first newline; returns {width, stop index}. Example: lookup {0, -1, -2, 1} with row 0
	 * advance 5 and fontMaxAdvance 12 gives measureRange(0, 4) = {8, 2}.
	 */
	final int[] measureRange(int lIndex, int rIndex) {

		int width = 0;
		rIndex = Math.min(rIndex, lookup.length);
		int index = lIndex;
		while (index < rIndex) {
			int i = lookup[index];
			if (i == -1)
				width += (fontMaxAdvance >> 2);
			else if (i == -2)
				break;
			else
				width += fontInfo[i][dataWidth];
			index++;
		}
		return new int[] { width, index };
	}

	/**
	 * Linear search over fontInfo codes; control characters other than newline are never stored by
	 * loadFont, so they return -1.
	 */
	final int charToFontIndex(int c) {
		if (c == '\n')
			return -2;
		for (int i = 0; i < fontInfo.length; i++) {
			if (c == fontInfo[i][0])
				return i;
		}
		return -1;
	}

	/**
	 * Writes glyph pixels into data, a row-major array boundsWidth wide, and returns the top y of
	 * the last line. A dry run writes nothing and only computes y; with BOTTOM set, the real run
	 * first does a dry run, so for height 100, lineHeight 20 and a dry result of 36 the first line
	 * starts at y = 44.
	 */
	public int layoutText(int data[], int boundsWidth, int boundsHeight, boolean dryRun) {


		int x = 0;
		int y = 0;

		if (!dryRun) {
			y = ((justification & 0x10) != 0) ? (boundsHeight - lineHeight - layoutText(data, boundsWidth, boundsHeight, true)) : 0;
		}

		int stringEndIndex;
		// The first line is measured up to the first newline or the end of the text.
		int[] bounds = measureRange(0, currentText.length());
		stringEndIndex = bounds[1];
		int lwidth = bounds[0];

		String lineString = new String(currentText);
		int startOfLine = 0;

		// find the line that will fit into the area
		while (lwidth > boundsWidth) {

			// try to split the line on word boundaries, if there is more than one word on the line
			int lastBlankIndex = lineString.lastIndexOf(" ");
			// Cuts at the last blank while there is one, otherwise drops one character at a time
			// until the width fits.
			if (lastBlankIndex != -1) {
				bounds = measureRange(startOfLine, startOfLine + lastBlankIndex);
				lwidth = bounds[0];
				stringEndIndex = bounds[1];
				lineString = lineString.substring(0, lastBlankIndex);
			} else {
				// this is a single word
				// split the line at any character
				lineString = lineString.substring(0, lineString.length() - 1);
				bounds = measureRange(startOfLine, startOfLine + lineString.length());
				lwidth = bounds[0];
				stringEndIndex = bounds[1];
			}
		}

		// restartOffset marks where the next line starts; lineLength counts the characters left on
		// the current line plus one and is decremented per character, and reaching zero starts a
		// new line.
		int restartOffset = stringEndIndex;
		String restartString = currentText.substring(restartOffset);
		int lineLength = stringEndIndex + 1;

		// calculate justification
		if ((justification & RIGHT) != 0) {
			// With neither RIGHT nor CENTER set, x stays 0.
			x = boundsWidth - lwidth;
		} else if ((justification & CENTER) != 0) {
			x = boundsWidth / 2 - lwidth / 2;
		}

		// render the line
		for (int i = 0; i < lookup.length; i++) {
			// ----- skirtukas
			int el = lookup[i];
			// A missing glyph only advances x; a newline consumes one character of the restart
			// text, and each further newline in a row adds one line step directly.
			if (el < 0) {
				if (el == -1) {

					x += (fontMaxAdvance >> 2);

				} else if (el == -2) {
					restartString = restartString.substring(1);
					restartOffset++;
					// special case: 2 or more returns in a row just skip
					while ((i + 1 < lookup.length) && lookup[i + 1] == -2) {
						i++;
						restartString = restartString.substring(1);
						restartOffset++;
						y += lineHeight + lineOffset;
					}
				}
				lineLength--;
				continue;
			}

			// ----- iskelejam tarpus
			if (--lineLength <= 0) {

				// skip a leading blank on the wrapped line
				if (i > 0 && lookup[i] >= 0 && fontInfo[lookup[i]][0] == ' ' && lookup[i - 1] != -2) {
					// Drops one leading blank on a wrapped line, unless it follows a newline, and
					// moves on to the next glyph.
					restartString = restartString.substring(1);
					restartOffset++;
					i++;
					el = lookup[i];
				}

				// justification
				bounds = measureRange(restartOffset, currentText.length());
				lwidth = bounds[0];
				stringEndIndex = bounds[1];

				lineString = restartString;
				startOfLine = restartOffset;
				while (lwidth > boundsWidth) {

					// try to split the line on word boundaries, if there is more than one word on the line
					int lastBlankIndex = lineString.lastIndexOf(" ");
					if (lastBlankIndex != -1) {
						// When the only blank is at index 0, the line grows one character at a
						// time until it reaches boundsWidth, then steps back one character so it
						// fits.
						if (lastBlankIndex == 0) {
							while (true) {
								lastBlankIndex++;
								bounds = measureRange(startOfLine, startOfLine + lastBlankIndex);
								int nextWidth = bounds[0];
								if (nextWidth >= boundsWidth)
									break;
							}
							lastBlankIndex--;
							bounds = measureRange(startOfLine, startOfLine + lastBlankIndex);
							lwidth = bounds[0];
							stringEndIndex = bounds[1];
						} else {
							bounds = measureRange(startOfLine, startOfLine + lastBlankIndex);
							lwidth = bounds[0];
							stringEndIndex = bounds[1];
							lineString = lineString.substring(0, lastBlankIndex);
						}
					} else {
						// this is a single word
						// split the line at any character
						lineString = lineString.substring(0, lineString.length() - 1);
						bounds = measureRange(startOfLine, startOfLine + lineString.length());
						lwidth = bounds[0];
						stringEndIndex = bounds[1];
					}
				}

				// Moves the start and restart positions past the characters that fit on the new
				// line.
				lineLength = stringEndIndex - startOfLine;
				startOfLine += lineLength;
				restartOffset += lineLength;

				restartString = currentText.substring(restartOffset);

				// justification
				if ((justification & RIGHT) != 0) {
					x = boundsWidth - lwidth;
				} else if ((justification & CENTER) != 0) {
					x = boundsWidth / 2 - lwidth / 2;
				} else if ((justification & LEFT) != 0) {
					x = 0;
				}

				// move to the next line
				y += lineHeight + lineOffset;
			}

			if (!dryRun) {
				// ----- parasom raide
				// baseline
				int gy = y + lineHeight + lineOffset - fontInfo[el][yOffset] - fontInfo[el][this.boundsHeight];
				// With y offset 0 and glyph height equal to ascent plus descent, gy equals the
				// line top y; once a glyph starts below the area, all drawing stops.
				if (gy >= boundsHeight)
					break;
				// Rows above the top edge are skipped by advancing one data row and one glyph row;
				// columns past the right edge are clipped.
				int blp = gy * boundsWidth + x + fontInfo[el][xOffset];
				int fontIndex = 0;
				for (int ggy = 0; ggy < fontInfo[el][this.boundsHeight]; ggy++) {
					if (blp < 0) {
						blp += boundsWidth;
						fontIndex += fontInfo[el][this.boundsWidth];
						continue;
					} else if (ggy + gy >= boundsHeight)
						break;
					for (int ggx = 0; ggx < fontInfo[el][this.boundsWidth] && (x + ggx < boundsWidth); ggx++) {
						// Glyphs are white on black, so the low byte of each grabbed pixel is the
						// coverage paint uses as alpha.
						data[blp + ggx] = fontPixels[el][fontIndex++];
					}
					blp += boundsWidth;
				}
			}
			// ----- kitas simbolis
			x += fontInfo[el][dataWidth];
		}
		return y;
	}

	/**
	 * Drops the last four characters, then reads a family, a style token and an integer point
	 * size; a style token that matches one of the decoded names selects bold, italic or
	 * bold-italic, and any other token gives plain.
	 */
	private static Font parseFont(String fontString) {

		fontString = fontString.substring(0, fontString.length() - 4);
		StringTokenizer st = new StringTokenizer(fontString, "");
		String fontFamily = st.nextToken();
		String fontStyle = st.nextToken();
		int fontSize = Integer.parseInt(st.nextToken());

		int style = Font.PLAIN;
		if (fontStyle.equals(decodeString("")))
			style = Font.BOLD;
		else if (fontStyle.equals(decodeString("")))
			style = Font.ITALIC;
		else if (fontStyle.equals(decodeString("")))
			style = Font.BOLD + Font.ITALIC;

		return new Font(fontFamily, style, fontSize);
	}

	/**
	 * Rasterizes each distinct character of currentText by drawing it white on black into an
	 * offscreen image of fontMaxAdvance by lineHeight and grabbing its pixels. Failures are
	 * printed and leave the earlier tables in place.
	 */
	public synchronized void loadFont(String fontString) {

		try {
			// 0. suparsinam simboliu sejas
			char c[] = currentText.toCharArray();
			char cc[] = currentText.toCharArray();
			int count = 0;
			for (int i = 0; i < c.length; i++) {
				boolean store = true;
				char ch = c[i];
				// Characters below ' ', newline included, get no glyph; lookup maps them to -1 or
				// -2.
				if (ch < ' ')
					continue;
				// Keeps the first appearance only, so "abca" yields codes a, b, c in that order,
				// reusing cc as the output list.
				for (int j = 0; j < count; j++)
					if (ch == cc[j])
						store = false;
				if (store)
					cc[count++] = ch;
			}
			int codeList[] = new int[count];
			for (int i = 0; i < count; i++)
				codeList[i] = cc[i];

			// 1. vienos kitos dalykai

			// --- fontas
			java.awt.Font awtFont = parseFont(fontString);
			java.awt.FontMetrics metrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(awtFont);

			fontMaxAdvance = metrics.getMaxAdvance();
			lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
			lineOffset = -metrics.getLeading();


			// 2. inicializuojam
			int numFonts = codeList.length;
			fontInfo = new int[numFonts][];
			fontPixels = new int[numFonts][];


			// 3. sukuriam bufferi
			java.awt.Image buff = WF.mainFrame.createImage(fontMaxAdvance, lineHeight);


			// 4. atauguku pikseliai
			for (int i = 0; i < numFonts; i++) {
				int el = codeList[i];
				// --- parametrai
				char ch = (char) el;
				int bw = metrics.charWidth(ch);
				int bh = metrics.getMaxAscent() + metrics.getMaxDescent();
				// Width and advance are both charWidth, and height is ascent plus descent, with
				// offsets of 0.
				fontInfo[i] = new int[] { el, bw, bh, 0, 0, bw };

				// --- kviecia
				fontPixels[i] = new int[bw * bh];
				java.awt.Graphics g = buff.getGraphics();
				g.setFont(awtFont);
				g.setColor(Color.black);
				// Clears the buffer to black before each character so no earlier glyph shows
				// through.
				g.fillRect(0, 0, 500, 500);
				g.setColor(Color.white);
				g.drawString("" + ch, 0, metrics.getMaxAscent());
				try {
					// Copies the top-left bw by bh region as ARGB ints into this glyph's row.
					PixelGrabber pg = new PixelGrabber(buff, 0, 0, bw, bh, fontPixels[i], 0, bw);
					pg.grabPixels();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// recalculate lookup
			char[] chars = currentText.toCharArray();
			// Recomputes lookup against the new table so indices match the new fontInfo rows.
			lookup = new int[chars.length];
			for (int i = 0; i < lookup.length; i++) {
				lookup[i] = charToFontIndex(chars[i]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * XORs each character with a key that cycles through five values by position.
	 */
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 0x77 : ((i % 5 == 1) ? 0x26 : ((i % 5 == 2) ? 0x63 : ((i % 5 == 3) ? 0x66 : 0x47)))));
		}
		return new String(chars);
	}

}
