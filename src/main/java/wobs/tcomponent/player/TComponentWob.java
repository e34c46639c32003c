package wobs.tcomponent.player;

import com.galnotec.player.WfImage;
import com.galnotec.player.Wob;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;

import wfthinlet.ComponentInterface;
import wfthinlet.Thinlet;

/**
 * Player base of the Thinlet form-control wobs: holds the Thinlet and the Thinlet component of the wob and
 * the settings of the common block that wobs.tcomponent.TComponentProperties writes.
 */
public class TComponentWob extends Wob implements ComponentInterface {

	// bits of the supported properties, as TComponentProperties writes them
	public static final int ENABLED = 1, TEXT = 2, ICON = 4, HALIGN = 8, VALIGN = 16, SUBMIT_KEY = 32,
			SUBMIT_VALUE = 64, MINIMUM = 128, MAXIMUM = 256, VALUE = 512, EDITABLE = 1024, GROUP = 2048,
			ORIENTATION = 4096, BORDER = 8192, COLUMNS = 16384, ROWS = 32768, SELECTED = 65536;

	protected Thinlet thinlet;
	protected Object component;

	protected String componentClass;
	protected int supported;
	protected boolean enabled;
	protected String text;
	protected int hAlign, vAlign;
	protected String submitKey;
	protected String submitValue;
	protected int minimumValue, maximumValue, currentValue;
	protected boolean editable;
	protected String group;
	protected int orientation;
	protected boolean border;
	protected int columns, rows;
	protected boolean checked;
	protected boolean transparentBg;
	protected boolean hasIcon;

	// position of the component in the stage area of the wob (by the alignment settings)
	private Point offset;

	/**
	 * Creates the component in an own Thinlet that the wob shows in its stage area.
	 */
	public void init() {
		init(new Thinlet(this));
		thinlet.add(component);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
				| AWTEvent.FOCUS_EVENT_MASK);
	}

	/**
	 * Creates the component in the given Thinlet (that of a list, tree or combo box holding it) and applies the
	 * supported settings.
	 */
	public void init(Thinlet thinlet) {
		this.thinlet = thinlet;
		component = Thinlet.create(componentClass);
		if ((supported & ENABLED) != 0) thinlet.setBoolean(component, "", enabled);
		if ((supported & TEXT) != 0) thinlet.setString(component, "", text);
		if ((supported & ICON) != 0 && hasIcon) thinlet.setIcon(component, "", loadIcon());
		if ((supported & MINIMUM) != 0) thinlet.setInteger(component, "", minimumValue);
		if ((supported & MAXIMUM) != 0) thinlet.setInteger(component, "", maximumValue);
		if ((supported & VALUE) != 0) thinlet.setInteger(component, "", currentValue);
		if ((supported & EDITABLE) != 0) thinlet.setBoolean(component, "", editable);
		if ((supported & ORIENTATION) != 0) thinlet.setChoice(component, "", new String[] { "", "" }[orientation]);
		if ((supported & BORDER) != 0) thinlet.setBoolean(component, "", border);
		if ((supported & COLUMNS) != 0) thinlet.setInteger(component, "", columns);
		if ((supported & ROWS) != 0) thinlet.setInteger(component, "", rows);
		if ((supported & SELECTED) != 0) thinlet.setBoolean(component, "", checked);
	}

	private Image loadIcon() {
		WfImage icon = getResourceById("").getWfImage();
		return Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(icon.getWidth(), icon.getHeight(), icon.getPixels(), 0, icon.getWidth()));
	}

	/**
	 * Reads the common block that TComponentProperties.writeData writes.
	 */
	public void readData(DataInputStream in) {
		try {
			componentClass = in.readUTF();
			supported = in.readInt();
			enabled = in.readBoolean();
			text = in.readUTF();
			hAlign = in.readInt();
			vAlign = in.readInt();
			submitKey = in.readUTF();
			submitValue = in.readUTF();
			minimumValue = in.readInt();
			maximumValue = in.readInt();
			currentValue = in.readInt();
			editable = in.readBoolean();
			group = in.readUTF();
			orientation = in.readInt();
			border = in.readBoolean();
			columns = in.readInt();
			rows = in.readInt();
			checked = in.readBoolean();
			transparentBg = in.readBoolean();
			hasIcon = in.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getComponent() {
		return component;
	}

	public Thinlet getThinlet() {
		return thinlet;
	}

	/** The key under which a submit wob sends the values of this wob; null if it has none. */
	public String getSubmitKey() {
		if ((supported & SUBMIT_KEY) == 0 || submitKey.length() == 0) return null;
		return submitKey;
	}

	/** The values a submit wob sends for this wob; null if it has none. */
	public String[] getSubmitValue() {
		if ((supported & SUBMIT_VALUE) == 0 || submitValue.length() == 0) return null;
		return new String[] { submitValue };
	}

	/** Sets the colours of the Thinlet (from a theme wob). */
	public void setColors(int background, int text, int textbackground, int border, int disable, int hover,
			int press, int focus, int select) {
		if (thinlet == null) return; // not yet in a list, tree or combo box
		thinlet.setColors(background, text, textbackground, border, disable, hover, press, focus, select);
		repaint();
	}

	/** Lays the component out in the stage area by the alignment settings. */
	private void layoutComponent() {
		Dimension preferred = thinlet.getPreferredSize();
		offset = layout(thinlet, hAlign, vAlign, transparentBg, getSize(), preferred.width, preferred.height);
	}

	/**
	 * Sizes the Thinlet for a stage area of the given size by the alignment settings (also for the editor's stage
	 * view) and returns the position of the component in the area.
	 */
	public static Point layout(Thinlet thinlet, int hAlign, int vAlign, boolean transparentBg, Dimension area,
			int preferredWidth, int preferredHeight) {
		// an opaque component fills its area
		int width = hAlign == 0 || !transparentBg ? area.width : Math.min(preferredWidth, area.width);
		int height = vAlign == 0 || !transparentBg ? area.height : Math.min(preferredHeight, area.height);
		if (thinlet.getWidth() != width || thinlet.getHeight() != height) thinlet.setBounds(0, 0, width, height);
		return new Point(align(hAlign, area.width, width), align(vAlign, area.height, height));
	}

	// 0 fill, 1 center, 2 left or top, 3 right or bottom
	private static int align(int alignment, int space, int size) {
		if (alignment == 1) return (space - size) / 2;
		if (alignment == 3) return space - size;
		return 0;
	}

	public void paint(Graphics g) {
		if (thinlet == null || component == null) return;
		layoutComponent();
		Shape clip = g.getClip();
		g.translate(offset.x, offset.y);
		g.clipRect(0, 0, thinlet.getWidth(), thinlet.getHeight());
		thinlet.paint(g);
		g.translate(-offset.x, -offset.y);
		g.setClip(clip);
	}

	public boolean isFocusable() {
		return true;
	}

	public void processMouseEvent(MouseEvent e) {
		forward(e);
	}

	public void processMouseMotionEvent(MouseEvent e) {
		forward(e);
	}

	public void processKeyEvent(KeyEvent e) {
		if (thinlet != null) thinlet.processEvent(e);
	}

	public void processFocusEvent(FocusEvent e) {
		if (thinlet != null) thinlet.processEvent(e);
	}

	private void forward(MouseEvent e) {
		if (thinlet == null) return;
		layoutComponent();
		e.translatePoint(-offset.x, -offset.y);
		thinlet.processEvent(e);
		e.translatePoint(offset.x, offset.y);
	}
}
