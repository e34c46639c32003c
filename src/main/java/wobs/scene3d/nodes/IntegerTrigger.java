/*
 * Adds GUINode behaviour to a scene node with three field index constants by handing each GUINode
 * method here to a single GUINodeImpl. The constructor builds that delegate from this node and the
 * given inport and outport Hash storage. The X3DDefaultNode base keeps the fields, and the
 * delegate does the GUI-side work, so this class holds no GUI state itself. clone and
 * createUSEInstance make same-class copies field by field.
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

public class IntegerTrigger extends X3DDefaultNode implements GUINode
{
    public static final int set_boolean = 0;
    public static final int integerKey = 1;
    public static final int triggerValue = 2;
    /**
     * Equals the count of the index constants above, which run 0, 1, 2 in declaration order.
     */
    public static final int nrOfFields = 3;

    public IntegerTrigger(String name, X3DField[] fields, Hash inStorage, Hash outStorage)
    {
        // delegate is assigned only after super returns, so it is null while X3DDefaultNode's
        // constructor runs.
        super(name, 63, fields);
        delegate = new GUINodeImpl(this, inStorage, outStorage);
    }

    public IntegerTrigger(String name, X3DField[] fields)
    {
        // Both copy methods call this two-argument form.
        this(name, fields, null, null);
    }

    /**
     * Each field supplies its own clone, and the GUIField cast throws ClassCastException if that
     * clone is of another type. The storage Hash objects are not passed to the copy.
     */
    @Override
    public Object clone()
    {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = (GUIField) getField(i).clone();
        }
        return new IntegerTrigger(getName(), fields);
    }

    /**
     * The array's runtime type is GUIField[], so a USE instance of another X3DField type is
     * rejected with ArrayStoreException.
     */
    @Override
    public X3DNode createUSEInstance()
    {
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = getField(i).createUSEInstance();
        }
        return new IntegerTrigger(getName(), fields);
    }

    /**
     * Assigned in the four-argument constructor, which both constructors reach, and never
     * reassigned.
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

    /**
     * newNode is forwarded as given, and the delegate decides what is taken from it.
     */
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

    public void createPlayerPortFieldMap(int nodeID, PortFieldMap inports, PortFieldMap outports)
    {
        delegate.createPlayerPortFieldMap(nodeID, inports, outports);
    }

    public void writeGUIData(java.io.DataOutputStream out, GUIW3FFileWriter writer) throws Exception
    {
        delegate.writeGUIData(out, writer);
    }

    /**
     * Exceptions from the delegate's read propagate unchanged to the caller.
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

    public String toString()
    {
        return delegate.toString();
    }

    public void print(PrintStream out)
    {
        delegate.print(out);
    }
}
