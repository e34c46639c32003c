/*
 * A Material for the GUI layer whose inport listing is a one-row table holding
 * GUIShape.childPorts. clone deep-copies each field and createUSEInstance takes each field's USE
 * instance. Both build the node through the constructor that passes null Hash arguments.
 */
package wobs.scene3d.gui.guinodes;

import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.nodes.Material;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUIMaterial extends Material
{
	private static final NodePortEventSpec inportListing[][] = {
		GUIShape.childPorts
	};

	public NodePortEventSpec[][] getInportListing()
	{
		return inportListing;
	}

	public GUIMaterial(String s, X3DField ax3dfield[], Hash hash, Hash hash1)
	{
		super(s, ax3dfield, hash, hash1);
	}

	public GUIMaterial(String s, X3DField ax3dfield[])
	{
		this(s, ax3dfield, null, null);
	}

	public Object clone()
	{
		GUIField aguifield[] = new GUIField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			aguifield[i] = (GUIField)getField(i).clone();

		return new GUIMaterial(getName(), aguifield);
	}

	public X3DNode createUSEInstance()
	{
		X3DField ax3dfield[] = new X3DField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			ax3dfield[i] = getField(i).createUSEInstance();

		return new GUIMaterial(getName(), ax3dfield);
	}
}
