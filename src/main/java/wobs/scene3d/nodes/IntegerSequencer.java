/*
 * Combines a scene node, whose fields are held by the X3DDefaultNode base, with editor GUI
 * behaviour: the GUINode methods here all forward to one GUINodeImpl created in the constructor
 * around this node and its in/out port storage. Port numbering, port maps, exported ports, GUI
 * naming, marking, and reading and writing GUI data all happen in that delegate. clone and
 * createUSEInstance rebuild the same class from per-field copies.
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

public class IntegerSequencer extends X3DDefaultNode implements GUINode
{
    /**
     * Indices run from 0 in declaration order without gaps. nrOfFields, 6 here, equals the number
     * of index constants above it.
     */
    public static final int next = 0;
    public static final int previous = 1;
    public static final int fraction = 2;
    public static final int key = 3;
    public static final int keyValue = 4;
    public static final int value = 5;
    public static final int nrOfFields = 6;

    public IntegerSequencer(String name, X3DField[] fields, Hash inStorage, Hash outStorage)
    {
        // The fixed integer goes to X3DDefaultNode along with the name and fields. delegate stays
        // null until the next line runs.
        super(name, 62, fields);
        delegate = new GUINodeImpl(this, inStorage, outStorage);
    }

    /**
     * clone and createUSEInstance both use this constructor, so their copies get null in/out
     * storage rather than this node's Hash objects.
     */
    public IntegerSequencer(String name, X3DField[] fields)
    {
        this(name, fields, null, null);
    }

    /**
     * Clones each field and casts it to GUIField, so a clone of any other type throws
     * ClassCastException. The copy gets its own new GUINodeImpl.
     */
    @Override
    public Object clone()
    {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = (GUIField) getField(i).clone();
        }
        return new IntegerSequencer(getName(), fields);
    }

    /**
     * The array is declared X3DField[] but created as GUIField[], so storing a USE instance that
     * is not a GUIField throws ArrayStoreException.
     */
    @Override
    public X3DNode createUSEInstance()
    {
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = getField(i).createUSEInstance();
        }
        return new IntegerSequencer(getName(), fields);
    }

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

    /**
     * The same IntWrapper objects reach the delegate, so the caller sees any change the delegate
     * makes to them.
     */
    public void setPortNumbers(IntWrapper nrOfInports, IntWrapper outportOffset)
    {
        delegate.setPortNumbers(nrOfInports, outportOffset);
    }

    public void createPlayerPortFieldMap(int nodeID, PortFieldMap inports, PortFieldMap outports)
    {
        delegate.createPlayerPortFieldMap(nodeID, inports, outports);
    }

    public void writeGUIData(java.io.DataOutputStream out, GUIW3FFileWriter writer) throws Exception
    {
        delegate.writeGUIData(out, writer);
    }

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
     * The text comes from the delegate, not from X3DDefaultNode.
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
