/*
 * Color button that reports every color change to one ActionListener and converts between colors
 * and packed 24-bit RGB ints.
 */
package wobs.scene3d.gui.widgets;

import com.galnotec.gui.misc.ColorButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import wobs.scene3d.util.Utils;

public class ColorActionButton
	extends
	ColorButton
{

	private static final long serialVersionUID = -8854848883367042636L;

	private final ActionListener listener;

	public ColorActionButton(final ActionListener listener)
	{
		super(false);

		Utils.enterScope();
		
		this.listener = listener;		
		
		setPreferredSize(new Dimension(32, 18));

		Utils.exitScope();
	}
	
	@Override
	public void setColor(Color c)
	{
		super.setColor(c);
		
		// Fires after super.setColor so the listener reads the new color, and fires on every call,
		// even when the color is unchanged.
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
	}
	
	public void setRgb(int rgb)
	{
		setColor(new Color(rgb));
	}

	public int getRgb()
	{
		// Masks off the alpha byte, so opaque red 0xFFFF0000 gives 0xFF0000.
		return getColor().getRGB() & 0xffffff;
	}
}
