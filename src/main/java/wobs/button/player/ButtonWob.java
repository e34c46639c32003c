package wobs.button.player;

import com.galnotec.player.PlayerEvent;
import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;
import com.galnotec.player.Wob;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;

import wobs.text.player.TextWob;

public class ButtonWob extends Wob {

	private boolean textMode;
	
	private int state = 0;
	private boolean hovered = false;
	private boolean pressed = false;
	private boolean disabled = false;
	private String caption;
	
	private static final Color faceColor = new Color(0xcccccc);
	private static final Color pressedFaceColor = new Color(0x999999);
	private static final Color borderColor = new Color(0x666666);

	private String[] stateImages = new String[4];
	private String[] overlayImages = new String[4];
	private double frameRate;
	
	private boolean clickPending = false;
	private boolean releasePending = false;
	private int pressFrame = -1;
	private long lastPulseTime = Long.MAX_VALUE;

	public void init() {
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}
	
	public void processPlayerEvent(PlayerEvent e) {
		if (releasePending) {
			resetPress();
		}
		switch (e.getID()) {
		case 2000: // player tick: one pulse per elapsed interval
			int interval = (int) (1000 / frameRate);
			long playerTime = getCore().getPlayerTime();
			long ticks = (playerTime - lastPulseTime) / interval;
			lastPulseTime += ticks * interval;
			for (int i = 0; i < ticks; i++) {
				if (!disabled) {
					sendPulse(1);
				}
			}
			break;
		}
	}
	
	private void resetPress() {
		disableEvents(-2147483648L); // Disable player events
		pressed = false;
		repaint();
		clickPending = false;
		releasePending = false;
	}
	
	public void processComponentEvent(ComponentEvent e) {
		// Reset button state on hide
		switch (e.getID()) {
		case ComponentEvent.COMPONENT_HIDDEN:
			state = 0;
			hovered = false;
			pressed = false;
			clickPending = false;
			releasePending = false;
			disableEvents(-2147483648L); // Disable player events
			return;
		}
	}
	
	public void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			enableEvents(-2147483648L); // Enable player events for ticks
			lastPulseTime = getCore().getPlayerTime();
			pressed = true;
			clickPending = false;
			releasePending = false;
			pressFrame = getCore().getFrameNumber();
			repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			releasePending = false;
			if (pressFrame == getCore().getFrameNumber()) {
				clickPending = true;
			} else {
				resetPress();
			}
			if (!disabled) {
				sendPulse(1); // pulse on release
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			hovered = true;
			repaint();
			break;
		case MouseEvent.MOUSE_EXITED:
			hovered = false;
			repaint();
			break;
		}
	}
	
	private void updateState() {
		if (textMode) {
			if (pressed && !disabled) { 
				state = 1;
			} else {
				state = 0;
			}
		} else {
			if (disabled && !stateImages[3].equals("")) {
				state = 3;
			} else if (!disabled && pressed && !stateImages[1].equals("")) {
				state = 1;
			} else if (!disabled && hovered && !stateImages[2].equals("")) {
				state = 2;
			} else {
				state = 0;
			}
		}
	}
	
	public void paint(Graphics g) {
		WfGraphics graphics = (WfGraphics) g;
		if (clickPending) {
			clickPending = false;
			releasePending = true;
		}
		updateState();
		int w = getBounds().width;
		int h = getBounds().height;
		if (textMode) {
			graphics.setAntiAliasing(true);
			if (state == 1) {
				graphics.setColor(faceColor);
				graphics.fillRect(0, 0, w - 1, h - 1);
				graphics.setColor(Color.white);
				graphics.drawRect(1, 1, w - 2, h - 2);
				graphics.setColor(borderColor);
				graphics.drawRect(0, 0, w - 2, h - 2);
				graphics.setColor(pressedFaceColor);
				graphics.fillRect(1, 1, w - 3, h - 3);
			} else {
				graphics.setColor(faceColor);
				graphics.fillRect(0, 0, w - 1, h - 1);
				graphics.setColor(borderColor);
				graphics.drawRect(0, 0, w - 2, h - 2);
				graphics.setColor(Color.white);
				graphics.drawRect(1, 1, w - 2, h - 2);
			}
			Font font = new Font(decodeString(""), Font.BOLD, 12);
			graphics.setFont(font);
			FontMetrics fm = graphics.getFontMetrics();
			int textWidth = fm.stringWidth(caption);
			graphics.setColor(Color.BLACK);
			int x = (w - fm.stringWidth(caption)) / 2;
			int y = (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
			graphics.drawString(caption, x, y);
		} else {
			graphics.setAntiAliasing(false);
			WfImage image = getResource(stateImages[state]).getWfImage();
			graphics.drawWfImage(image, (w - image.getWidth()) / 2, (h - image.getHeight()) / 2);
			if (!overlayImages[state].equals("")) {
				image = getResource(overlayImages[state]).getWfImage();
				graphics.drawWfImage(image, (w - image.getWidth()) / 2, (h - image.getHeight()) / 2);
			}
		}
	}

	public void processInportEvent(Wob sender, int id) {
		if (id == 3) {
			caption = ((TextWob) sender).getValue();
			repaint();
		} else if (id == 4) {
			disabled = false;
			repaint();
		} else if (id == 5) {
			disabled = true;
			repaint();
		}
		super.processInportEvent(sender, id);
	}

	public void readData(DataInputStream in) {
		try {
			frameRate = in.readDouble();
			textMode = in.readBoolean();
			if (textMode) {
				caption = in.readUTF();
			} else {
				for (int i = 0; i < 4; i++) {
					stateImages[i] = in.readUTF();
					overlayImages[i] = in.readUTF();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private static String decodeString(String txt) {
		final String seed = "\u0014\u0001\u005e\u0011\u003a";
		char[] chrs = txt.toCharArray();
		for (int i = 0, n = chrs.length; i < n; i++) {
			chrs[i] ^= seed.charAt(i % 5);
		}
		return new String(chrs);
	}

}
