/*
 * A DirectionalLight for the GUI layer that lists five port specs as its inports and binds them
 * into the scene properties under a display name. Scene node 4 is treated as a fixed entry: it
 * gets no ports, ignores renaming and shows a localized label instead of its own name. Other
 * instances start with their ports exported, and toString shows them through a localized format
 * that holds their GUI name.
 */
package wobs.scene3d.gui.guinodes;

import wobs.scene3d.Messages;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.DirectionalLight;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUIDirectionalLight extends DirectionalLight
{
	/**
	 * The same array is both the single row of portListing and the spec list passed to bindPorts.
	 */
	public static final NodePortEventSpec portSpecs[] = {
		new NodePortEventSpec(xorDecode(""), 1, 255), new NodePortEventSpec(xorDecode(""), 3, 255), new NodePortEventSpec(xorDecode(""), 0, 255), new NodePortEventSpec(xorDecode(""), 4, 1), new NodePortEventSpec(xorDecode(""), 4, 0)
	};
	private static final NodePortEventSpec portListing[][] = {
		portSpecs
	};

	public NodePortEventSpec[][] getInportListing()
	{
		return portListing;
	}

	public GUIDirectionalLight(String s, X3DField ax3dfield[], Hash hash, Hash hash1)
	{
		super(s, ax3dfield, hash, hash1);
		// New lights start exported, so createExportedPorts binds their ports until
		// setPortsExported(false) is called.
		setPortsExported(true);
	}

	public GUIDirectionalLight(String s, X3DField ax3dfield[])
	{
		this(s, ax3dfield, null, null);
	}

	public Object clone()
	{
		GUIField aguifield[] = new GUIField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			aguifield[i] = (GUIField)getField(i).clone();

		return new GUIDirectionalLight(getName(), aguifield);
	}

	public X3DNode createUSEInstance()
	{
		X3DField ax3dfield[] = new X3DField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			ax3dfield[i] = getField(i).createUSEInstance();

		return new GUIDirectionalLight(getName(), ax3dfield);
	}

	public void createExportedPorts(Scene3DProperties scene3dproperties)
	{
		// Scene node 4, matched with equals, returns here before any port is bound or deleted.
		if(equals(getScene().getNode(4)))
			return;
		String as[] = {
			getName().equals("") ? getParent().getName().equals("") ? Messages.getString(xorDecode("")) : getParent().getName() : getName()
		};
		Hash hash = getInportStorage();
		// With export off, the contents of the inport hash are deleted instead of bound.
		if(isPortsExported())
			scene3dproperties.bindPorts(hash, portSpecs, as);
		else
			scene3dproperties.deletePorts(hash);
	}

	public void setGUIName(String s)
	{
		if(!equals(getScene().getNode(4)))
			super.setGUIName(s);
	}

	public String getGUIName()
	{
		if(equals(getScene().getNode(4)))
			return Messages.getString(xorDecode(""));
		else
			return super.getGUIName();
	}

	public String toString()
	{
		if(equals(getScene().getNode(4)))
			return Messages.getString(xorDecode(""));
		else
			return Messages.formatKey(xorDecode(""), new String[] {
				getGUIName()
			});
	}

	
    // Decodes an XOR-obfuscated string literal.
    private static String xorDecode(String encoded) {
	    char[] chars = encoded.toCharArray();
	    int length = chars.length;
	    for (int i = 0; i < length; i++) {
	        // Each character is XORed with one of five key characters picked by its position
	        // modulo 5; for example, index 7 uses the third key.
	        chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'p' : i % 5 == 1 ? 'h' : i % 5 == 2 ? '\031' : i % 5 == 3 ? 'Y' : '\010'));
	    }
	    return new String(chars);
	}
}
