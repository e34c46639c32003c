package wobs.scene3d.player;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Input state of the frames of a scene: mouse and key events are queued as
 * they come and taken over at the start of each frame (beginFrame), which sets
 * the pointer position, its movement since the last frame and the button and
 * modifier state of the frame.
 */
public class EventState {

	/** Pointer position in pixels. */
	public int x;
	public int y;

	private final ArrayList pending = new ArrayList();
	private int deltaX;
	private int deltaY;
	private boolean mouseDown;
	private boolean mousePressed;
	private boolean mouseReleased;
	private int modifiers;

	public synchronized void addMouseEvent(MouseEvent e) {
		pending.add(e);
	}

	public synchronized void addKeyEvent(KeyEvent e) {
		pending.add(e);
	}

	public synchronized boolean hasPendingEvents() {
		return !pending.isEmpty();
	}

	/** Takes over the queued events for the new frame. */
	public synchronized void beginFrame() {
		int oldX = x;
		int oldY = y;
		mousePressed = false;
		mouseReleased = false;
		for (int i = 0; i < pending.size(); i++) {
			InputEvent e = (InputEvent) pending.get(i);
			modifiers = e.getModifiersEx();
			if (e instanceof MouseEvent) {
				MouseEvent m = (MouseEvent) e;
				x = m.getX();
				y = m.getY();
				if (m.getID() == MouseEvent.MOUSE_PRESSED) {
					mouseDown = true;
					mousePressed = true;
				} else if (m.getID() == MouseEvent.MOUSE_RELEASED) {
					mouseDown = false;
					mouseReleased = true;
				}
			}
		}
		pending.clear();
		deltaX = x - oldX;
		deltaY = y - oldY;
	}

	/** Drops the queued events and the button state. */
	public synchronized void reset() {
		pending.clear();
		deltaX = 0;
		deltaY = 0;
		mouseDown = false;
		mousePressed = false;
		mouseReleased = false;
		modifiers = 0;
	}

	public int getDeltaX() {
		return deltaX;
	}

	public int getDeltaY() {
		return deltaY;
	}

	public boolean isMouseDown() {
		return mouseDown;
	}

	/** Whether the button went down in this frame. */
	public boolean isMousePressed() {
		return mousePressed;
	}

	/** Whether the button went up in this frame. */
	public boolean released() {
		return mouseReleased;
	}

	public boolean shiftDown() {
		return (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0;
	}

	public boolean controlDown() {
		return (modifiers & InputEvent.CTRL_DOWN_MASK) != 0;
	}
}
