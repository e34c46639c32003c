/*
 * Stand-in for wfthinlet.Thinlet, the customised Thinlet toolkit that the t* form-control wobs draw with:
 * the served thinlet.Thinlet (net.sourceforge.thinlet:thinlet:2005-03-28) that is not shown on screen by
 * itself but by its owner (a player wob or an editor stage view): it passes its repaints to the owner,
 * lays its components out at the size it is given and takes the events the owner forwards.
 */
package wfthinlet;

import java.awt.AWTEvent;
import java.awt.event.ComponentEvent;

public class Thinlet extends thinlet.Thinlet {

	private ComponentInterface owner;

	public Thinlet(ComponentInterface owner) {
		this.owner = owner;
	}

	/** The toolkit repaints through this method; the owner draws the Thinlet. */
	public void repaint(long tm, int x, int y, int width, int height) {
		if (owner != null) owner.repaint();
	}

	/** Sets the size and lays the components out at once. */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		processEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
	}

	/** Takes a mouse, key or focus event that the owner forwards, in the Thinlet's coordinates. */
	public void processEvent(AWTEvent e) {
		super.processEvent(e);
	}
}
