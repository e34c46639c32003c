/*
 * Paints its entire area in one RGB color, taken first from the wob's data stream and replaced
 * whenever inport 1 fires.
 */
package wobs.panel.player;

import com.galnotec.player.Wob;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInputStream;

import wobs.color.player.ColorWob;

public class PanelWob extends Wob
{
	private int color;


	public void paint(Graphics g)
	{
		g.setColor(new Color(color));
		g.fillRect(0, 0, getSize().width, getSize().height);
	}


	public void readData(DataInputStream dis)
	{
		try
		{
			color = dis.readInt();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	public void processInportEvent(Wob wob, int inport)
	{
		if (inport == 1)
		{
			// The cast requires the sender on inport 1 to be a ColorWob.
			color = ((ColorWob) wob)._color;
			repaint();
		}

		super.processInportEvent(wob, inport);
	}
}
