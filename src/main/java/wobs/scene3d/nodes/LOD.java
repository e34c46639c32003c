/*
 * Forwards the GUINode methods of a scene node with three field index constants to a single
 * GUINodeImpl, while X3DDefaultNode holds the fields. The constructor makes the delegate from this
 * node plus the inport and outport Hash storage. Because the delegate does all the GUI-side work,
 * such as port maps, exported ports and GUI data I/O, this class only wires calls through. Copies
 * are rebuilt field by field.
 */
package wobs.scene3d.nodes;

import java.io.PrintStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUINodeImpl;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DDefaultNode;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.IntWrapper;

public class LOD extends X3DDefaultNode implements GUINode
{
    public static final int level = 0;
    public static final int center = 1;
    public static final int range = 2;
    /**
     * level, center and range are 0, 1 and 2, so nrOfFields is 3.
     */
    public static final int nrOfFields = 3;

    public LOD(String name, X3DField[] fields, Hash inStorage, Hash outStorage)
    {
        // Until the next line runs, delegate is null, so a GUINode call made during the base
        // constructor would fail on null.
        super(name, 24, fields);
        delegate = new GUINodeImpl(this, inStorage, outStorage);
    }

    public LOD(String name, X3DField[] fields)
    {
        // Copies made by clone and createUSEInstance come through here with null storage.
        this(name, fields, null, null);
    }

    /**
     * Per-field clones are cast to GUIField, which throws ClassCastException for any other type.
     * The name carries over to the copy, but the delegate does not.
     */
    @Override
    public Object clone()
    {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = (GUIField) getField(i).clone();
        }
        return new LOD(getName(), fields);
    }

    /**
     * A GUIField[] sits behind an X3DField[] reference, so a USE instance of any other X3DField
     * type throws ArrayStoreException when stored.
     */
    @Override
    public X3DNode createUSEInstance()
    {
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = getField(i).createUSEInstance();
        }
        return new LOD(getName(), fields);
    }

    /**
     * Never reassigned after construction.
     */
    private GUINode delegate;

    public Hash getInportStorage()
    {
        return delegate.getInportStorage();
    }

    public Hash getOutportStorage()
    {
        return delegate.getOutportStorage();
    }

    public void replaceGUIData(GUINode newNode)
    {
        delegate.replaceGUIData(newNode);
    }

    public boolean hasConnectedPorts()
    {
        return delegate.hasConnectedPorts();
    }

    public void createExportedPorts(Scene3DProperties exportedMap)
    {
        delegate.createExportedPorts(exportedMap);
    }

    public void setPortNumbers(IntWrapper nrOfInports, IntWrapper outportOffset)
    {
        delegate.setPortNumbers(nrOfInports, outportOffset);
    }

    /**
     * nodeID and both maps are forwarded untouched to the delegate.
     */
    public void createPlayerPortFieldMap(int nodeID, PortFieldMap inports, PortFieldMap outports)
    {
        delegate.createPlayerPortFieldMap(nodeID, inports, outports);
    }

    public void writeGUIData(java.io.DataOutputStream out, GUIW3FFileWriter writer) throws Exception
    {
        delegate.writeGUIData(out, writer);
    }

    /**
     * Reading is done entirely by the delegate, and its failures propagate as thrown.
     */
    public void readGUIData(java.io.DataInputStream in, Scene3DProperties exportedPorts, GUIParser parser) throws Exception
    {
        delegate.readGUIData(in, exportedPorts, parser);
    }

    public void setPortsExported(boolean b)
    {
        delegate.setPortsExported(b);
    }

    public boolean isPortsExported()
    {
        return delegate.isPortsExported();
    }

    public void setGUIName(String name)
    {
        delegate.setGUIName(name);
    }

    public String getGUIName()
    {
        return delegate.getGUIName();
    }

    public boolean isVisiblyMarked()
    {
        return delegate.isVisiblyMarked();
    }

    public void setVisiblyMarked(boolean b)
    {
        delegate.setVisiblyMarked(b);
    }

    public NodePortEventSpec[][] getInportListing()
    {
        return delegate.getInportListing();
    }

    public NodePortEventSpec[][] getOutportListing()
    {
        return delegate.getOutportListing();
    }

    public GUINode getTouchSensor()
    {
        return delegate.getTouchSensor();
    }

    public boolean hasChildrenField()
    {
        return delegate.hasChildrenField();
    }

    /**
     * The text comes from the delegate rather than the X3DDefaultNode base.
     */
    public String toString()
    {
        return delegate.toString();
    }

    public void print(PrintStream out)
    {
        delegate.print(out);
    }
}
