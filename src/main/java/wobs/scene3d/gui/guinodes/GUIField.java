/*
 * Wraps an X3D field value for the GUI layer and adds value sizes per type, a text dump and two
 * ways to copy. clone deep-copies the value array and clones each node inside it.
 * createUSEInstance gives only node-valued fields a new array of USE instances and returns the
 * same object for every other type. printField prints the name, then the nested nodes for types 3
 * and 14, then one line per route.
 */
package wobs.scene3d.gui.guinodes;

import java.io.PrintStream;
import java.lang.reflect.Array;

import wobs.scene3d.nodes.Field;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUIField extends X3DField
{
	// elements one value of each type (Field.SFBool ... Field.MFVec3f) takes in the value array
	private static final int typeSizes[] = { 1, 1, 1, 1, 1, 4, 1, 1, 1, 2, 3, 1, 1, 1, 1, 1, 4, 1, 1, 1, 2, 3 };

	public GUIField(int i, int j, Object obj)
	{
		super(i, j, obj);
	}

	public int getTypeSize()
	{
		// The type code indexes the table directly, so a code outside 0 to 21 throws
		// ArrayIndexOutOfBoundsException; for example, type 10 gives 3.
		return typeSizes[getType()];
	}

	public void printField(PrintStream printstream)
	{
		printstream.println(Field.getName(this));
		if(getType() == 3 || getType() == 14)
		{
			X3DNode ax3dnode[] = getNodeArray();
			for(int i = 0; i < ax3dnode.length; i++)
				if(ax3dnode[i] != null)
					((GUINode)ax3dnode[i]).print(printstream);

		}
		if(getRoutesCount() > 0)
		{
			printstream.println(xorDecode(""));
			for(int j = 0; j < getRoutesCount(); j++)
			{
				// Route targets must be GUIField instances whose parents implement GUINode, since
				// both are cast here.
				X3DField x3dfield = (GUIField)getRouteAt(j);
				printstream.println((new StringBuilder()).append(((GUINode)x3dfield.getParent()).getGUIName()).append(xorDecode("")).append(Field.getName(x3dfield)).toString());
			}

		}
	}

	public Object clone()
	{
		// The copy has the same component type and getValuesCount() length; null node slots stay
		// null in it.
		Object obj = Array.newInstance(getValue().getClass().getComponentType(), getValuesCount());
		if(getValue() instanceof X3DNode[])
		{
			for(int i = 0; i < getValuesCount(); i++)
				if(getNodeArray()[i] != null)
					((X3DNode[])obj)[i] = (X3DNode)getNodeArray()[i].clone();

		} else
		{
			ArrayWrapper.copy(getValue(), obj);
		}
		return new GUIField(getType(), direction, obj);
	}

	public X3DField createUSEInstance()
	{
		if(getValue() instanceof X3DNode[])
		{
			Object obj = Array.newInstance(getValue().getClass().getComponentType(), getValuesCount());
			for(int i = 0; i < getValuesCount(); i++)
				if(getNodeArray()[i] != null)
					((X3DNode[])obj)[i] = getNodeArray()[i].createUSEInstance();

			return new GUIField(getType(), direction, obj);
		} else
		{
			return this;
		}
	}
	
	
	// Decodes an XOR-obfuscated string literal.
	private static String xorDecode(String encoded) {
	    char[] chars = encoded.toCharArray();
	    int length = chars.length;
	    for (int i = 0; i < length; i++) {
	        chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'J' : i % 5 == 1 ? '\023' : i % 5 == 2 ? '`' : i % 5 == 3 ? '\'' : ')'));
	    }
	    return new String(chars);
	}
}
