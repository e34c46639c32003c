/*
 * Extends the touch sensor with two inport specs and four outport specs, each in its own
 * single-group listing. createExportedPorts binds or deletes both sets together under a
 * one-element path named after the node or its parent. Clones and USE instances are rebuilt
 * through the constructor from copied or USE fields, and the constructor adds no state of its own.
 */
package wobs.scene3d.gui.guinodes;

import wobs.scene3d.Messages;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.TouchSensor;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUITouchSensor 
extends TouchSensor
{
    /**
     * Both specs use code 0 and differ only in the last argument, given as 1 and then 0.
     */
    public static final NodePortEventSpec[] inportSpecs =
        new NodePortEventSpec[]
{
            new NodePortEventSpec(decodeString(""), 0, 1),
            new NodePortEventSpec(decodeString(""), 0, 0)
};

    /**
     * Two pairs with codes 4 and 5, each pair given with 1 and then 0.
     */
    public static final NodePortEventSpec[] outportSpecs =
        new NodePortEventSpec[]
{
            new NodePortEventSpec(decodeString(""), 4, 1),
            new NodePortEventSpec(decodeString(""), 4, 0),
            new NodePortEventSpec(decodeString(""), 5, 1),
            new NodePortEventSpec(decodeString(""), 5, 0)
};

    private static final NodePortEventSpec[][] inportListing =
        new NodePortEventSpec[][]
{
            inportSpecs
};
    
    public static final NodePortEventSpec[][] outportListing =
        new NodePortEventSpec[][]
{
            outportSpecs
};
    
    @Override
    public NodePortEventSpec[][] getInportListing()
    {
        return inportListing;
    }
    
    @Override
    public NodePortEventSpec[][] getOutportListing()
    {
        return outportListing;
    }    
    
    public GUITouchSensor(String name, X3DField[] fields, Hash eventIns, Hash eventOuts)
    {
        // Unlike GUITimeSensor, the export flag is not set here.
        super(name, fields, eventIns, eventOuts);
    }

    public GUITouchSensor(String name, X3DField[] fields)
    {
        this(name, fields, null, null);
    }

    public Object clone()
    {
        // Only the fields are copied, and every field must be a GUIField or the cast throws.
        GUIField[] fields = new GUIField[getFieldsCount()];
        for(int i = 0; i < (getFieldsCount()); i++)
        {
            fields[i] = (GUIField)getField(i).clone();
        }
        GUITouchSensor ts = new GUITouchSensor(getName(), fields);
        return ts;
    }

    public X3DNode createUSEInstance()
    {
        X3DField[] instanceFields = new X3DField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
            instanceFields[i] = getField(i).createUSEInstance();

        GUITouchSensor instance = new GUITouchSensor(getName(), instanceFields);
        return instance;
    }
    
    public void createExportedPorts(Scene3DProperties props)
    {
        // Uses this node's name, then the parent's, and a localized message when both are empty.
        String nodeName = getName().equals("")?
            getParent().getName().equals("")?
            Messages.getString(decodeString("")):
            getParent().getName():
            getName();
        String[] nodePath = new String[]{nodeName};

        Hash inports = getInportStorage();
        Hash outports = getOutportStorage();
        
        // Inports and outports are handled together, so they are either both bound or both
        // deleted.
        if(isPortsExported())
        {
            props.bindPorts(inports, inportSpecs, nodePath);
            props.bindPorts(outports, outportSpecs, nodePath);
        }
        else
        {
            props.deletePorts(inports);
            props.deletePorts(outports);
        }
    }
    
    /* XOR-decodes an obfuscated string literal. */
    private static String decodeString(String t)
    {
        // XORs each character with a key that repeats every five positions.
        char[] value = t.toCharArray();
        for(int i=0,iMax=value.length;i<iMax;i++)
        {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? 0x2d : i %5 == 1 ? 0x4e : i % 5 == 2 ? 0x59 : i % 5 == 3 ? 0x0c : 0x52));
        }
        return new String(value);
    }
}
