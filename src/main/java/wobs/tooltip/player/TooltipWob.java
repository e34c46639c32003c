/*
 * A timed tooltip widget that waits `showDelay` after inport 1, appears at the mouse or at a fixed
 * spot, fades in, stays for `displayTime`, then fades out and stops its system events. `readData`
 * loads the configuration, and `processInportEvent` starts, cuts short or retexts the tooltip.
 * Each system event runs `_handleSysEv`, which drives `showTooltip`, `updatePosition` and
 * `updateFade`. Images are built lazily on first show: `image` holds colours, `alphaImage` the
 * per-pixel target alpha, and `maskImage` that alpha scaled by `fadeLevel`, which `paint` applies.
 * Showing a tooltip first hides the one previously stored under a shared core property and then
 * stores itself there.
 */
package wobs.tooltip.player;

public class TooltipWob extends com.galnotec.player.Wob {
// members
	private int fontStyle;
	private String text;
	private double showDelay;
	private double displayTime;
	private java.awt.Color backgroundColor, textColor;
	private double opacity;
	/**
	 * Fade length in system-time units. It is set to 0 by `readData` when fading is off, which
	 * makes showing and hiding instant. Fading out uses half of it.
	 */
	private double fadeDuration = 400;
	private boolean fixedPosition;
	/**
	 * Time of the last fade step. `hide` and `showTooltip` reset it so the next delta counts only
	 * from the state change.
	 */
	private long lastTime;
	private boolean shown = false;
	private int posX;
	private int posY;

	private com.galnotec.player.WfImage image;
	private com.galnotec.player.WfImage alphaImage;
	private com.galnotec.player.WfImage maskImage;

	private int width;
	private int height;
	private long triggerTime;
	private long showTime;
	/**
	 * Fade multiplier kept in 0..1; it is applied to the alpha in `updateFade`.
	 */
	private double fadeLevel;
	private String imageName = null;
	
	private boolean triggered;
	/**
	 * Scene opacity set in `attachToScene`: 100 for text tooltips, the configured opacity for
	 * image tooltips.
	 */
	private double targetOpacity;
	
	/**
	 * Sums whichever of the three images exist, so it is 0 before `buildImages` has run.
	 */
	public int getMemoryUsage() {
		int returner = 0;
		if(image!=null)
			returner += image.getMemoryUsage();
		if(alphaImage!=null)
			returner += alphaImage.getMemoryUsage();
		if(maskImage!=null)
			returner += maskImage.getMemoryUsage();
		
		return returner;
	}
	
	/**
	 * Starts the fade-out; `updateFade` lowers `fadeLevel` while `shown` is false.
	 */
	public void hide(){
		shown = false;
		lastTime = getCore().getSystemTime();
	}

	private void showTooltip() {
		// Hides whatever tooltip is stored under the shared property before storing this one
		// there.
		Object o = getCore().getProperty(decode(""));
		if (o != null)
			((TooltipWob) o).hide();

		getCore().setProperty(decode(""), this);

		lastTime = getCore().getSystemTime();

		shown = true;
		showTime = getCore().getSystemTime();
		fadeLevel = 0;

		// Images are built only once here; inport 3 rebuilds them when the text changes.
		if (image == null)
			buildImages();
	}

	/**
	 * Three modes: a named image resource, an empty 1x1 placeholder for empty text, or text
	 * rendered onto a background box.
	 */
	private void buildImages() {
		if (imageName != null) {
			// use an image
			com.galnotec.player.WfImage img = getCore()._getResourceManager()
					.getWFImage(imageName);
			width = img.getWidth();
			height = img.getHeight();
			image = img;

			alphaImage = null;

			// no alpha would cause no removal of tile in code below
			if (img.getImageType() == 0)
				alphaImage = img._createAlpha();

			// Fallback alpha image for when none was derived from the resource image.
			if (alphaImage == null) {
				alphaImage = new com.galnotec.player.WfImage(width, height,
						getCore(), 1);
				alphaImage._fill(0xFF0000FF);
			}

			// Left blank here; `updateFade` fills it each tick.
			maskImage = new com.galnotec.player.WfImage(width, height,
					getCore(), 1);
			return;
		} else if (text.equals("") && imageName == null) {
			// build empty image
			image = new com.galnotec.player.WfImage(1, 1, getCore(), 1);
			alphaImage = new com.galnotec.player.WfImage(1, 1, getCore(), 1);
			maskImage = new com.galnotec.player.WfImage(1, 1, getCore(), 1);
			return;
		}

		// caluclate size
		java.awt.Font font = new java.awt.Font(decode(""), fontStyle, 12);
		java.awt.FontMetrics metrics = java.awt.Toolkit.getDefaultToolkit()
				.getFontMetrics(font);

		// One line plus 4 pixels of padding. For example, ascent 12 and descent 3 give 19, and
		// each "\n" token adds a further `getHeight()`.
		height = metrics.getDescent() + 4 + metrics.getAscent();
		width = 0;
		// Newlines are returned as tokens (`returnDelims` is true) so they can be counted as extra
		// lines. The width becomes the widest token plus the border.
		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(
				text, "\n", true);
		int borderWidth = (fontStyle == 2) ? 8 : 6;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (metrics.stringWidth(token) + borderWidth > width)
				width = metrics.stringWidth(token) + borderWidth;

			if (token.equals("\n"))
				height += metrics.getHeight();
		}

		// build image
		image = new com.galnotec.player.WfImage(width, height, getCore(), 1);

		alphaImage = new com.galnotec.player.WfImage(width, height, getCore(), 1);

		maskImage = new com.galnotec.player.WfImage(width, height, getCore(), 1);

		java.awt.Graphics g;
		// Pass one paints the background and border offscreen and grabs them into `image`'s
		// pixels.
		java.awt.Image imageToPaint = getCore().getDisplay()._createImage(width,
				height);
		g = imageToPaint.getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		g.setColor(java.awt.Color.black);
		g.drawRect(0, 0, width - 1, height - 1);

		// grab into image
		java.awt.image.PixelGrabber pg = new java.awt.image.PixelGrabber(
				imageToPaint, 0, 0, width, height, image.getPixels(), 0, width);
		try {
			pg.grabPixels();

			// Pass two reuses the same offscreen image: white text on black yields a coverage
			// mask.
			g.setColor(java.awt.Color.black);
			g.fillRect(0, 0, width, height);
			g.setColor(java.awt.Color.white);
			g.setFont(font);

			// paint text
			int ypos = metrics.getAscent() + 2;
			tokenizer = new java.util.StringTokenizer(text, "\n", true);
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if (!token.equals("\n"))
					g.drawString(token, 2, ypos);
				else
					ypos += metrics.getHeight();
			}

			// grab into mask
			pg = new java.awt.image.PixelGrabber(imageToPaint, 0, 0, width, height,
					maskImage.getPixels(), 0, width);
			pg.grabPixels();

			// black and white mask -> opacity (a)
			int[] pixels = maskImage.getPixels();
			int[] a = alphaImage.getPixels();
			int[] rgb = image.getPixels();
			for (int i = 0; i < pixels.length; i++) {
				if ((pixels[i] & 0xFF) > 128) { // only use first colour component
					rgb[i] = textColor.getRGB();
					a[i] = 255;
				} else
					a[i] = (int) (opacity / 100 * 255);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {

	}

	private void attachToScene() {
		if (getParent() != _getRealScene())
			_getRealScene().addChild(this);

		if (_getTargetRectangle() == null
				|| _getRealScene() != getCore()._getActiveScene()) {
			_createTargetArea();
			_getRealScene().addChild(this);
			_setOpacity(targetOpacity);
			setLayer(2,0);
			setVisible(false);
		}
	}

	/**
	 * Fades in over `fadeDuration` and out over half of it. With 400 and a 100-unit delta,
	 * `fadeLevel` rises 0.25 while shown or falls 0.5 while hidden, clamped to 0..1. The result
	 * scales `alphaImage` into `maskImage`.
	 */
	private void updateFade() {
		// anim
		if (fadeDuration != 0) {
			long delta = getCore().getSystemTime()
					- lastTime;

			lastTime = getCore().getSystemTime();
			if (shown)
				fadeLevel = Math.min(fadeLevel + (delta / fadeDuration), 1);
			else
				fadeLevel = Math.max(fadeLevel - (delta / (fadeDuration / 2)),
						0);
		} else
			fadeLevel = shown ? 1 : 0;

		// paint a into mask with fade
		int[] pixels = maskImage.getPixels();
		int[] a = alphaImage.getPixels();
		for (int i = 0; i < a.length; i++)
			pixels[i] = (int) (a[i] * fadeLevel);

	}

	public void paint(java.awt.Graphics graphics) {
		com.galnotec.player.WfGraphics g = (com.galnotec.player.WfGraphics) graphics;

		// Nothing is drawn until `buildImages` has set a width.
		if (width == 0)
			return;

		// check so alpha is initiated
		if (maskImage != null && maskImage._pixelsInitiated()) {
			image.setAlphaFromBlueMask(maskImage); // maskImage = alpha
												   // grabbed from other images
		}
		g.drawWfImage(image, 0, 0);

	}

	public void _handleSysEv(java.awt.Event ev) {

		attachToScene();
		repaint();

		// Inport 2 was received. In instant mode the tooltip stops at once. Otherwise, when
		// visible, `showTime` is moved to now - `displayTime` - 1 so the display window counts as
		// already over and the check below calls `hide`.
		if (triggered) {
			// check for event instant mode
			if (fadeDuration == 0) {
				deactivate();
				return;
			}

			if (isVisible()) {
				long timeToFade = (long) (getCore().getSystemTime()
						- displayTime - 1);
				showTime = timeToFade;
			}
		}

		// All showing work waits until `showDelay` has passed since inport 1 set `triggerTime`.
		if ((getCore().getSystemTime() - triggerTime) > showDelay) {
			if (!isVisible()) {
				setVisible(true);
				showTooltip();
			}
			updatePosition();
			updateFade();

			// There are two phases. The first tick past the display window calls `hide`. Later
			// ticks, with `shown` false, deactivate once `fadeDuration` more has passed, by which
			// time the half-length fade-out has finished.
			if ((getCore().getSystemTime() > displayTime
					+ showTime)
					&& shown) {

				hide();

			} else if ((getCore()
					.getSystemTime() > showTime + displayTime + fadeDuration)) {

				deactivate();
			}

		}

	}

	/**
	 * Stops the system events, so `_handleSysEv` no longer runs until inport 1 enables them again.
	 */
	private void deactivate() {
		setVisible(false);
		triggered = false;
		_disableSysEv(0);
	}

	public void processInportEvent(com.galnotec.player.Wob sourceWob,
			int inport) {

		// Inport 1 restarts the cycle: it clears any running tooltip, records the trigger time,
		// then enables system events.
		if (inport == 1) {
			attachToScene();
			deactivate();

			triggerTime = getCore()
					.getSystemTime();
			_enableSysEv(0);
		} else if (inport == 2) {

			// Only flags the request; the next `_handleSysEv` acts on it.
			triggered = true;
		} else if (inport == 3) {
			attachToScene();
			// The source must be a `TextWob`. Images are rebuilt only if already built; otherwise
			// the lazy build picks up the new text.
			text = ((wobs.text.player.TextWob) sourceWob)._value;
			if (image != null) {
				image = null;
				buildImages();
			}
		}

		super.processInportEvent(sourceWob, inport);
	}

	/**
	 * Field order must match the writer: opacity, delay, display time, fade flag, fixed flag, x,
	 * y, image flag, then either the image name or font style, text, background RGB and text RGB.
	 * A failure leaves the fields read so far set.
	 */
	public void readData(java.io.DataInputStream stream) {
		try {
			opacity = stream.readDouble();
			showDelay = stream.readDouble();
			displayTime = stream.readDouble();

			if (!stream.readBoolean())
				fadeDuration = 0;
			

			fixedPosition = stream.readBoolean();
			posX = stream.readInt();
			posY = stream.readInt();
			
			// tooltip from image?
			if (stream.readBoolean()){
				imageName = stream.readUTF();
				targetOpacity = opacity;
			} else { //tp generate the tooltip image from text
				targetOpacity = 100.0;
				fontStyle = stream.readInt();
				text = stream.readUTF();
				backgroundColor = new java.awt.Color(stream.readInt());
				textColor = new java.awt.Color(stream.readInt());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A box wider than the stage pins x to 0; otherwise x is clamped so the box fits. With stage
	 * 800, width 100 and mouse x 750, posX is 700. y is the mouse y + 20 unless that passes the
	 * stage height minus the box height. With stage 600, height 40 and mouse y 570, 590 > 560 puts
	 * the box above the pointer at 530.
	 */
	private void updatePosition() {
		if (!fixedPosition) {
			int offset = 20; //keep the mouse pointer visible
			posX = (width > _getRealScene().getStageDimension().width) ? 0 : Math
					.min(getCore().getMousePosition().x, 0
							+ _getRealScene().getStageDimension().width
							- width);
			posY = (getCore().getMousePosition().y + offset) > (0
					+ _getRealScene().getStageDimension().height - height) ? getCore()
					.getMousePosition().y
					- height : getCore().getMousePosition().y + offset;
		}

		setBounds(posX, posY, width, height);
	}

	/**
	 * XORs each character with one of five keys chosen by position modulo 5; applying it twice
	 * restores the input.
	 */
	private static String decode(String s) {
		char o[] = s.toCharArray();
		for (int i = 0, l = o.length; i < l; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 68;
				break;
			}
			o[i] ^= key;
		}

		return new String(o);
	}
}
