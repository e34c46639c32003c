/*
 * Describes one end of a wire for display: an icon of the wob at that end and a label naming it.
 * The constructor resolves the icon once. getLabel builds the text on each call and prefixes the
 * name with one piece for each parent step between the bundle's wob and the wob on the wire's
 * other side.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WireModel;

import javax.swing.ImageIcon;

public class EndpointLabel
{
	private ImageIcon icon;
	private Port port;
	private com.galnotec.project.WobModel wobModel;
	private com.galnotec.project.WireModel wireModel;
	private boolean isOutput;
	public EndpointLabel(final WireTablePanel panel, PortBundle tw, WireModel wm, boolean out, Port p)
	{
		owner = panel;
		this.wireModel = wm;
		this.isOutput = out;
		this.port = p;
		if(tw != null)
			this.wobModel = tw.getWobModel();
		if(wireModel != null)
		{
			// An output endpoint shows the wire's first port wob and an input endpoint the second;
			// with no wire the icon stays null.
			if(isOutput)
				icon = new javax.swing.ImageIcon(WobHandler.getIcon(
						wireModel.getPort1WobModel().getId(),
						wireModel.getPort1WobModel().getCustomIconFileName(), true, true));
			else icon = new javax.swing.ImageIcon(WobHandler.getIcon(
					wireModel.getPort2WobModel().getId(),
					wireModel.getPort2WobModel().getCustomIconFileName(), true, true));
		}
	}
	
	public String getLabel()
	{
		if(isOutput)
			return getPathPrefix(getSideModel()) + wireModel.getPort1WobModel().getName();
		else
			return getPathPrefix(getSideModel()) + wireModel.getPort2WobModel().getName();
	}
	/**
	 * Walks up the parents from the bundle's wob until it reaches the model or null, appending one
	 * piece per step; a grandparent gives two pieces.
	 */
	private String getPathPrefix(com.galnotec.project.WobModel model)
	{
		com.galnotec.project.WobModel wm = this.wobModel;
		if(model == this.wobModel)
			return ""; 
		else
		{
			String res = "";
			while((wm != null) && (wm != model))
			{
				wm = wm.getParent();
				res += decrypt(
						""
						);
			}
			return res;
		}
	}
	private com.galnotec.project.WobModel getSideModel()
	{
		return isOutput ? wireModel.getPort2WobModel() :
			wireModel.getPort1WobModel();
	}
	public String getPortFullName()
	{
		return port.getFullName();
	}
	public ImageIcon getIcon()
	{
		return icon;
	}

	final WireTablePanel owner;

	private static String decrypt(String s)
	{
		char[] c = s.toCharArray();
		for(int i = 0, length=c.length; i < length; i++)
		{
			char b = c[i];
			int x;
			switch(i % 5)
			{
			case 0: x=13; break;
			case 1: x=28; break;
			case 2: x=89; break;
			case 3: x=8; break;
			default: x=63; break;
			}
			
			b ^= x;
			c[i] = b;
		}
		
		return new String(c);
	}
}
