/*
 * An ImageTexture for the GUI layer whose inport listing is a one-row table holding
 * GUIShape.node0Ports. clone builds the copy from cloned fields. createUSEInstance builds it from
 * each field's USE instance, so field objects that hold no nodes are shared with the source.
 */
package wobs.scene3d.gui.guinodes;

import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.nodes.ImageTexture;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUIImageTexture extends ImageTexture
{
	private static final NodePortEventSpec inportListing[][] = {
		GUIShape.node0Ports
	};
	private static final NodePortEventSpec outportListing[][] = {
		GUIShape.stagePorts
	};
	private static final NodePortEventSpec inportRoutes[][] = {
		GUIShape.node1Ports
	};
	private static final NodePortEventSpec outportRoutes[][] = {
		GUIShape.node2Ports
	};

	public NodePortEventSpec[][] getInportListing()
	{
		return inportListing;
	}

	public GUIImageTexture(String s, X3DField ax3dfield[], Hash hash, Hash hash1)
	{
		super(s, ax3dfield, hash, hash1);
	}

	public GUIImageTexture(String s, X3DField ax3dfield[])
	{
		this(s, ax3dfield, null, null);
	}

	public Object clone()
	{
		GUIField aguifield[] = new GUIField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			aguifield[i] = (GUIField)getField(i).clone();

		// The two-argument constructor passes null for both Hash arguments, so the copy does not
		// get the source's.
		return new GUIImageTexture(getName(), aguifield);
	}

	public X3DNode createUSEInstance()
	{
		X3DField ax3dfield[] = new X3DField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			ax3dfield[i] = getField(i).createUSEInstance();

		return new GUIImageTexture(getName(), ax3dfield);
	}
}
