/*
 * Presents a scene node with four field index constants to the editor. Field storage is inherited
 * from X3DDefaultNode, while the GUINode side, from port listing and numbering to exported ports
 * and GUI data I/O, is forwarded call for call to one GUINodeImpl. The constructor builds that
 * delegate around this node and the given in/out Hash storage. clone and createUSEInstance rebuild
 * the node from copied fields.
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

public class Interpolator extends X3DDefaultNode implements GUINode
{
    public static final int fraction = 0;
    public static final int key = 1;
    public static final int keyValue = 2;
    public static final int value = 3;
    /**
     * There are four indices, 0 to 3 in declaration order, so nrOfFields is 4.
     */
    public static final int nrOfFields = 4;

    public Interpolator(String name, X3DField[] fields, Hash inStorage, Hash outStorage)
    {
        // The integer constant is fixed for this class and passed to the base with the name and
        // fields. The delegate is built only after that call.
        super(name, 57, fields);
        delegate = new GUINodeImpl(this, inStorage, outStorage);
    }

    public Interpolator(String name, X3DField[] fields)
    {
        this(name, fields, null, null);
    }

    /**
     * The copy holds cloned fields cast to GUIField, where any other type throws
     * ClassCastException. It also gets a fresh delegate with null storage.
     */
    @Override
    public Object clone()
    {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = (GUIField) getField(i).clone();
        }
        return new Interpolator(getName(), fields);
    }

    /**
     * Unlike clone, each element comes from createUSEInstance. Storing a non-GUIField into the
     * GUIField[] array throws ArrayStoreException.
     */
    @Override
    public X3DNode createUSEInstance()
    {
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = getField(i).createUSEInstance();
        }
        return new Interpolator(getName(), fields);
    }

    /**
     * This is the only GUI-related field, and every GUINode method here delegates to it.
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

    /**
     * Passes the caller's wrapper objects themselves, so any updates the delegate makes to them
     * are visible afterwards.
     */
    public void setPortNumbers(IntWrapper nrOfInports, IntWrapper outportOffset)
    {
        delegate.setPortNumbers(nrOfInports, outportOffset);
    }

    public void createPlayerPortFieldMap(int nodeID, PortFieldMap inports, PortFieldMap outports)
    {
        delegate.createPlayerPortFieldMap(nodeID, inports, outports);
    }

    /**
     * Writes only what the delegate writes and propagates its exceptions unchanged.
     */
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
     * Overrides the base text with the delegate's.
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
