/*
 * Extends the texture coordinate node with an index array that is captured from int field 0 at
 * construction and shared by reference with clones and USE instances. writeGUIData saves the array
 * after the superclass data, and readGUIData reads it back from the same place.
 */
package wobs.scene3d.gui.guinodes;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.TextureCoordinate;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUITextureCoordinate
    extends TextureCoordinate
{
    /**
     * Null if the constructor's read failed. writeGUIData then saves an empty array, so after a
     * save and load it becomes empty rather than null.
     */
    protected int[] indices;

    public GUITextureCoordinate(String name, X3DField[] fields, Hash eventIns, Hash eventOuts)
    {
        super(name, fields, eventIns, eventOuts);
        // A failure is printed and leaves indices null instead of stopping construction.
        try
        {
            indices = getIntArray(0);
        }
        catch(Exception e)
        {
            System.out.println(decodeString(""));
        }
    }

    public GUITextureCoordinate(String name, X3DField[] fields)
    {
        this(name, fields, null, null);
    }

    public Object clone()
    {
        // Every field must be a GUIField. The copy's indices are then replaced with this node's
        // array reference.
        GUIField[] fields = new GUIField[getFieldsCount()];
        for(int i = 0; i < (getFieldsCount()); i++)
        {
            fields[i] = (GUIField)getField(i).clone();
        }
        GUITextureCoordinate tc = new GUITextureCoordinate(getName(), fields);
        tc.indices = indices;
        return tc;
    }

    public X3DNode createUSEInstance()
    {
        X3DField[] instanceFields = new X3DField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
            instanceFields[i] = getField(i).createUSEInstance();

        GUITextureCoordinate instance = new GUITextureCoordinate(getName(), instanceFields);
        instance.indices = indices;
        return instance;
    }

    public void writeGUIData(DataOutputStream dos, GUIW3FFileWriter writer) throws Exception
    {
        super.writeGUIData(dos, writer);
        // The tag 0x18 must match the one readGUIData passes to readTypedValue, and the value must
        // follow the superclass data in both methods.
        writer.writeTypedField(new GUIField(20, 3, indices == null ? 
            new int[0]:
            indices), dos, 0x18);
    }
    

    public void readGUIData(DataInputStream dis, Scene3DProperties properties,  GUIParser parser) throws Exception
    {
        super.readGUIData(dis, properties, parser);
        indices = (int[])parser.readTypedValue(0x18);
    }

    public void loadIndices(GUINode sourceNode)
    {
        // Takes the source's field-0 array by reference.
        indices = sourceNode.getIntArray(0);
    }
    
    /* XOR-decodes an obfuscated string literal. */
    private static String decodeString(String t)
    {
        // XORs each character with a key that repeats every five positions.
        char[] value = t.toCharArray();
        for(int i=0,iMax=value.length;i<iMax;i++)
        {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? 0x6b : i %5 == 1 ? 0x6f : i % 5 == 2 ? 0x09 : i % 5 == 3 ? 0x4c : 0x1c));
        }
        return new String(value);
    }
}
