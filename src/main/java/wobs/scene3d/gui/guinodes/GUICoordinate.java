/*
 * Extends the Coordinate node with an integer index list that is taken from field 0 when the node
 * is built and kept beside the node's other GUI data. Copies made by clone and createUSEInstance
 * get new field arrays but point to the same index array. When saving, the base node's data is
 * written first and the index list follows as a typed value with tag 24. Reading takes them in
 * that same order, so the write and read methods must change together.
 */
package wobs.scene3d.gui.guinodes;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.Coordinate;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUICoordinate extends Coordinate
{
	protected int[] coordIndex;

	public GUICoordinate(String s, X3DField[] x3dfield, Hash fromouts, Hash toouts)
	{
		super(s, x3dfield, fromouts, toouts);
		try
		{
			// If field 0 cannot be returned as an int array, the exception is caught, a line is
			// printed to standard output and coordIndex stays null.
			coordIndex = getIntArray(0);
		}
		catch(Exception ex)
		{
			System.out.println(xorDecode(""));
		}
	}

	public GUICoordinate(String s, X3DField[] x3dfield)
	{
		this(s, x3dfield, null, null);
	}

	public Object clone()
	{
		GUIField aguifield[] = new GUIField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			aguifield[i] = (GUIField)getField(i).clone();

		GUICoordinate guicoordinate = new GUICoordinate(getName(), aguifield);
		guicoordinate.coordIndex = coordIndex;
		return guicoordinate;
	}

	public X3DNode createUSEInstance()
	{
		X3DField ax3dfield[] = new X3DField[getFieldsCount()];
		for(int i = 0; i < getFieldsCount(); i++)
			ax3dfield[i] = getField(i).createUSEInstance();

		GUICoordinate guicoordinate = new GUICoordinate(getName(), ax3dfield);
		guicoordinate.coordIndex = coordIndex;
		return guicoordinate;
	}

	public void writeGUIData(DataOutputStream dataoutputstream, GUIW3FFileWriter guiw3ffilewriter)
		throws Exception
	{
		super.writeGUIData(dataoutputstream, guiw3ffilewriter);
		// A null index list is written as an empty int array, so a later readGUIData gets a
		// zero-length array instead of null.
		guiw3ffilewriter.writeTypedField(new GUIField(20, 3, coordIndex != null ? ((Object) (coordIndex)) : ((Object) (new int[0]))), dataoutputstream, 24);
	}

	public void readGUIData(DataInputStream datainputstream, Scene3DProperties scene3dproperties, GUIParser guiparser)
		throws Exception
	{
		super.readGUIData(datainputstream, scene3dproperties, guiparser);
		coordIndex = (int[])guiparser.readTypedValue(24);
	}

	public void copyIndexFrom(GUINode guinode)
	{
		// Replaces the list with field 0 of the given node, read as an int array.
		coordIndex = guinode.getIntArray(0);
	}
	
    // Decodes an XOR-obfuscated string literal.
    private static String xorDecode(String encoded) {
	    char[] chars = encoded.toCharArray();
	    int length = chars.length;
	    for (int i = 0; i < length; i++) {
	        chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\\' : i % 5 == 1 ? '\\' : i % 5 == 2 ? '\024' : i % 5 == 3 ? 'y' : '>'));
	    }
	    return new String(chars);
	}
}
