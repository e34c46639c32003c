/*
 * Extends the time sensor so that its single inport spec can be exported under a path named after
 * the node or its parent. The constructor marks the ports exported, so createExportedPorts binds
 * them unless that flag is cleared later.
 */
package wobs.scene3d.gui.guinodes;

import wobs.scene3d.Messages;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.TimeSensor;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUITimeSensor 
extends TimeSensor
{
    public final static NodePortEventSpec[] timePorts =
        new NodePortEventSpec[]
{
            new NodePortEventSpec(decodeString(""), 6, 255)
};

    private static final NodePortEventSpec[][] inportListing =
        new NodePortEventSpec[][]
{
            timePorts
};
    
    @Override
    public NodePortEventSpec[][] getInportListing()
    {
        return inportListing;
    }

    public GUITimeSensor(String name, X3DField[] fields, Hash eventIns, Hash eventOuts)
    {
        super(name, fields, eventIns, eventOuts);
        // clone and createUSEInstance also go through this constructor, so their copies start
        // exported whatever the source's flag was.
        setPortsExported(true);
    }

    public GUITimeSensor(String name, X3DField[] fields)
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
        GUITimeSensor ts = new GUITimeSensor(getName(), fields);
        return ts;
    }

    public X3DNode createUSEInstance()
    {
        X3DField[] instanceFields = new X3DField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
            instanceFields[i] = getField(i).createUSEInstance();

        GUITimeSensor instance = new GUITimeSensor(getName(), instanceFields);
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
        // When ports are not exported, the inports are deleted rather than left bound from an
        // earlier call.
        if(isPortsExported())
        {
            props.bindPorts(inports, timePorts, nodePath);
        }
        else
        {
            props.deletePorts(inports);
        }
    }
        
    /* XOR-decodes an obfuscated string literal. */
    private static String decodeString(String t)
    {
        // XORs each character with a key that repeats every five positions.
        char[] value = t.toCharArray();
        for(int i=0,iMax=value.length;i<iMax;i++)
        {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? 0x29 : i %5 == 1 ? 0x28 : i % 5 == 2 ? 0x52 : i % 5 == 3 ? 0x11 : 0x2a));
        }
        return new String(value);
    }
}
