/*
 * Wraps a scene shape for the editor, keeping a saved root node, content node and integer array
 * next to the live children so that the content of node 1 can be restored or cleared later. The
 * constructor and loadFrom capture these from live children when node 1 has type 21. writeGUIData
 * and readGUIData save and restore them in a fixed order, and readGUIData ends by calling
 * linkContent with the saved sync flag. createExportedPorts binds or deletes port specs on the
 * shape, on nodes under its first child and on up to three nodes looked up by name, all under one
 * path built from the shape's or its parent's name.
 */
package wobs.scene3d.gui.guinodes;

import com.galnotec.LicenseManager;
import com.galnotec.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.nodes.Shape;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Polygon3D;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class GUIShape 
    extends Shape
{
    /**
     * Integer array taken from int field 11 of node 1. It is shared by reference with clones and
     * USE instances, and it stays null unless node 1 had type 21 when it was captured.
     */
    private int[] intValues;
    /**
     * Saved node from field 5 of node 1. linkContent puts it back into that field when the shape
     * is in sync.
     */
    private GUINode contentNode;
    /**
     * Saved reference to child node 0. readGUIData dereferences it right after reading it, so it
     * must be non-null at that point.
     */
    private GUINode rootNode;
    public static final NodePortEventSpec[] shapePorts =
        new NodePortEventSpec[]
        {
            new NodePortEventSpec(decodeString(""), 5, 1), 
            new NodePortEventSpec(decodeString(""), 5, 0)
        };
    /**
     * Bound to the inport storage of getNode(0).getNode(0) in createExportedPorts. Names and
     * numeric codes pair by position.
     */
    public static final NodePortEventSpec[] childPorts =
        new NodePortEventSpec[]
        {
            new NodePortEventSpec(decodeString(""), 8, 0), 
            new NodePortEventSpec(decodeString(""), 8, 5),
            new NodePortEventSpec(decodeString(""), 8, 1),
            new NodePortEventSpec(decodeString(""), 8, 2),
            new NodePortEventSpec(decodeString(""), 8, 3),
            new NodePortEventSpec(decodeString(""), 8, 4),
            new NodePortEventSpec(decodeString(""), 8, 6),
            new NodePortEventSpec(decodeString(""), 8, 7),
            
            new NodePortEventSpec(decodeString(""), 1, 255),            
            new NodePortEventSpec(decodeString(""), 2, 255),
            new NodePortEventSpec(decodeString(""), 3, 255),            
            new NodePortEventSpec(decodeString(""), 0, 255),
            new NodePortEventSpec(decodeString(""), 4, 255),
            new NodePortEventSpec(decodeString(""), 5, 255),
            new NodePortEventSpec(decodeString(""), 7, 255),
            new NodePortEventSpec(decodeString(""), 9, 255),
            new NodePortEventSpec(decodeString(""), 10, 255),
            new NodePortEventSpec(decodeString(""), 11, 255)
        };
    /**
     * Used for the first node found by name in createExportedPorts, and bound only when that node
     * exists and the license check passes.
     */
    public static final NodePortEventSpec[] node0Ports =
        new NodePortEventSpec[]
        {
            new NodePortEventSpec(decodeString(""), 0, 255),
            new NodePortEventSpec(decodeString(""), 0, 1)
        };
    public static final NodePortEventSpec[] node1Ports =
        new NodePortEventSpec[]
        {
            new NodePortEventSpec(decodeString(""), 0, 255)
        };
    public static final NodePortEventSpec[] node2Ports =
        new NodePortEventSpec[]
        {
            new NodePortEventSpec(decodeString(""), 0, 255)
        };
    /**
     * Bound to the inports of getNode(0).getNode(0).getNode(6).
     */
    public static final NodePortEventSpec[] stagePorts =
        new NodePortEventSpec[]
        {
            new NodePortEventSpec(decodeString(""), 0, 255)
        };
    
    private static final NodePortEventSpec[][] inportTable =
        new NodePortEventSpec[][]
        {
            shapePorts
        };

    @Override
    public NodePortEventSpec[][] getInportListing()
    {
        // Lists only shapePorts. The other tables are bound directly by createExportedPorts and
        // are not reported here.
        return inportTable;
    }
    
    public GUIShape(String name, X3DField[] fields, Hash eventIns, Hash eventOuts)
    {
        super(name, fields, eventIns, eventOuts);
        // State is captured only when node 1 has type 21, so for other types all three fields stay
        // null. Any exception, such as a failed cast to GUINode, is printed and may leave the
        // fields only partly set.
        if(getNode(1).getType() == 21)
        {
            try
            {
                intValues = getNode(1).getIntArray(11);
                contentNode = (GUINode)getNode(1).getNode(5);
                rootNode = (GUINode)getNode(0);
            }
            catch(Exception e)
            {
                System.out.println(decodeString(""));
            }
        }
    }

    public GUIShape(String name, X3DField[] fields)
    {
        this(name, fields, null, null);
    }

    public Object clone()
    {
        // Every field must be a GUIField or the cast throws. The constructor captures state from
        // the cloned fields, and the lines after it replace that state with this shape's
        // references, so both shapes share the same array and nodes.
        GUIField[] fields = new GUIField[getFieldsCount()];
        for(int i = 0; i < (getFieldsCount()); i++)
        {
            fields[i] = (GUIField)getField(i).clone();
        }
        GUIShape s = new GUIShape(getName(), fields);
        s.intValues = intValues;
        s.contentNode = contentNode;
        s.rootNode = rootNode;
        return s;
    }

    public X3DNode createUSEInstance()
    {
        X3DField[] instanceFields = new X3DField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
            instanceFields[i] = getField(i).createUSEInstance();

        // As in clone, the saved array and nodes are shared, not copied.
        GUIShape instance = new GUIShape(getName(), instanceFields);
        instance.intValues = intValues;
        instance.contentNode = contentNode;
        instance.rootNode = rootNode;
        return instance;
    }
    
    public void createExportedPorts(Scene3DProperties props)
    {
        GUINode node0 = (GUINode)getNode(decodeString(""));
        GUINode node1 = (GUINode)getNode(decodeString(""));
        GUINode node2 = (GUINode)getNode(decodeString(""));

        // Uses this node's name if it has one, otherwise the parent's name, and a localized
        // message when both are empty. The result is the only element of the port path.
        String nodeName = getName().equals("")?
            getParent().getName().equals("")?
            Messages.getString(decodeString("")):
            getParent().getName():
            getName();
        String[] nodePath = new String[]{nodeName};
        
        // Both lookups are cast to GUINode and used in either branch, so node 0 must have a child
        // 0, and that child must have a child 6.
        Hash childInports = ((GUINode)getNode(0).getNode(0)).getInportStorage();
        Hash compositeInports = ((GUINode)getNode(0).getNode(0).getNode(6)).getInportStorage();
        
        if(isPortsExported())
        {
            props.bindPorts(getInportStorage(), shapePorts, nodePath);
            props.bindPorts(childInports, childPorts, nodePath); 
            // With license type 23, only the shape and child ports are bound. The delete branch
            // below still removes every group whatever the license.
            if(LicenseManager.getLicenseType() != 23)
            {
                if(node0 != null) props.bindPorts(node0.getInportStorage(), node0Ports, nodePath);
                if(node1 != null) props.bindPorts(node1.getInportStorage(), node1Ports, nodePath);
                if(node2 != null) props.bindPorts(node2.getInportStorage(), node2Ports, nodePath);
                
                props.bindPorts(compositeInports, stagePorts, nodePath);
            }
        }
        else
        {
            props.deletePorts(getInportStorage());
            props.deletePorts(childInports);
            if(node0 != null) props.deletePorts(node0.getInportStorage());
            if(node1 != null) props.deletePorts(node1.getInportStorage());
            if(node2 != null) props.deletePorts(node2.getInportStorage());
            
            props.deletePorts(compositeInports);
        }
    }

    public void writeGUIData(DataOutputStream dos, GUIW3FFileWriter writer) throws Exception
    {
        super.writeGUIData(dos, writer);
        // The order written here must match the order readGUIData reads: sync flag, then root
        // node, then, for type 21 only, the content node and the array.
        dos.writeBoolean(isInSync());
        
        writer.writeNode(rootNode, dos, false, true);
        if(getNode(1).getType() == 21)
        {
            writer.writeNode(contentNode, dos, false, true);
            writer.writeFieldData(new X3DField(13, 3, intValues), getNode(1).getBoolean(10), dos);
        }
    }

    public void readGUIData(DataInputStream dis, Scene3DProperties properties, GUIParser parser) throws Exception
    {
        super.readGUIData(dis, properties, parser);
        boolean isInSync = dis.readBoolean();

        // The type test relies on node 1 as restored by the superclass read. If it differs from
        // the type seen when writing, the stream falls out of step.
        rootNode = (GUINode)parser.readNode(false);
        if(getNode(1).getType() == 21)
        {
            contentNode = (GUINode)parser.readNode(false);
            intValues = (int[])parser.readItem();
        }
        
        // All three lookups search node 1 of rootNode, and only the textures found are registered.
        // The node at rootNode.getNode(0).getNode(6) is registered in every case.
        X3DNode hasFrontTexture = X3DNode.getTexture(decodeString(""), rootNode.getNode(1));
        X3DNode hasBackTexture = X3DNode.getTexture(decodeString(""), rootNode.getNode(1));
        X3DNode hasBumpTexture = X3DNode.getTexture(decodeString(""), rootNode.getNode(1));
        if(hasFrontTexture != null) parser.registerNode(0, hasFrontTexture);
        if(hasBackTexture != null) parser.registerNode(0, hasBackTexture);
        if(hasBumpTexture != null) parser.registerNode(0, hasBumpTexture);
        parser.registerNode(0, rootNode.getNode(0).getNode(6));
        
        // Called last so that the content fields are set only after rootNode, contentNode and
        // intValues have all been read.
        linkContent(isInSync);
    }

    public boolean hasValidArray()
    {
        // True only for a non-empty array and a content node with at least one value at index 0.
        // contentNode must be set whenever intValues is non-null.
        return intValues != null && intValues.length > 0 && contentNode.getValuesCount(0) > 0;
    }
    
    public boolean isInSync()
    {
        // Also compares value counts. A saved content node with 8 values gives true against a live
        // field-5 node with 8 values, and false against one with 6.
        return hasValidArray() && getNode(1).getNode(5).getValuesCount(0) == contentNode.getValuesCount(0);
    }
    
    /* Restores the stored coordinates and indices when in sync, otherwise clears them. */
    public void linkContent(boolean isInSync)
    {
        // Other node-1 types are left untouched. When not in sync, the field gets a fresh node of
        // type 28 with an empty name and a zero-length array, not null.
        if(getNode(1).getType() == 21)
        {
            if(isInSync)
            {
                getNode(1).getField(5).set(contentNode);
                getNode(1).getField(11).set(intValues);
            }
            else
            {
                getNode(1).getField(5).set(NodeUtils.newGUINode("", 28));
                getNode(1).getField(11).set(new int[0]);
            }
        }
    }

    public void resetToRoot()
    {
        // Installs a clone, so later edits through field 0 do not change the saved rootNode.
        getField(0).set(rootNode.clone());
    }

    public void setGUIName(String guiName)
    {
        // An unnamed shape keeps its GUI name on its parent, which must then be a GUINode.
        // getGUIName reads from the same place.
        if(getName().length() > 0)
            super.setGUIName(guiName);
        else
            ((GUINode)getParent()).setGUIName(guiName);
    }

    public String getGUIName()
    {
        return (getName().length() > 0)?
            super.getGUIName():
            ((GUINode)getParent()).getGUIName();
    }

    public void loadFrom(GUINode sourceNode)
    {
        // The type test is on this shape's node 1, not on the source's. The source's references
        // are kept as they are, not copied.
        if(getNode(1).getType() == 21)
        {
            intValues = sourceNode.getNode(1).getIntArray(11);
            contentNode = (GUINode)sourceNode.getNode(1).getNode(5);
            rootNode = (GUINode)sourceNode.getNode(0);
        }
    }
    
    public boolean hasConnectedPorts()
    {
        // Non-short-circuit | evaluates every part. The named node is looked up twice, and a
        // failed lookup counts as not connected.
        return   super.hasConnectedPorts() | 
            ((GUINode)getNode(0).getNode(0)).hasConnectedPorts() | 
            ((GUINode)getNode(0).getNode(0).getNode(6)).hasConnectedPorts() | 
            ((getNode(decodeString(""))!= null)?
                    ((GUINode)getNode(decodeString(""))).hasConnectedPorts():
                    false);
    }
    
    public Polygon3D[] getPolygons()
    {
        // Returns the inherited array itself, so callers see any later change to its elements.
        return polygons;
    }

    public void markDirty()
    {
        dirty = true;
    }
    
    /* XOR-decodes an obfuscated string literal. */
    private static String decodeString(String t)
    {
        // Each character is XORed with a key that repeats every five positions; for example, index
        // 7 uses the third key because 7 % 5 is 2. Applying the same keys again restores the
        // input.
        char[] value = t.toCharArray();
        for(int i=0,iMax=value.length;i<iMax;i++)
        {
            value[i] = (char)(value[i] ^ (i % 5 == 0 ? 0x0c : i %5 == 1 ? 0x3a : i % 5 == 2 ? 0x42 : i % 5 == 3 ? 0x13 : 0x42));
        }
        return new String(value);
    }
}
