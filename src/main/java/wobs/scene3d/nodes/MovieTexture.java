/*
 * Lets the editor treat a scene node with nine field index constants as a GUINode. X3DDefaultNode
 * holds the fields, and each GUINode method here goes straight to one GUINodeImpl that the
 * constructor builds from this node and the given in/out Hash storage. The GUI-side work, from
 * port numbering and exported ports to GUI name and marking, happens in that delegate. clone and
 * createUSEInstance make same-class copies from per-field copies.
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

public class MovieTexture extends X3DDefaultNode implements GUINode
{
    public static final int loop = 0;
    public static final int speed = 1;
    public static final int startTime = 2;
    public static final int stopTime = 3;
    public static final int url = 4;
    public static final int repeatS = 5;
    public static final int repeatT = 6;
    public static final int duration = 7;
    public static final int active = 8;
    /**
     * The indices loop through active run 0 to 8 in declaration order, so nrOfFields is 9.
     */
    public static final int nrOfFields = 9;

    public MovieTexture(String name, X3DField[] fields, Hash inStorage, Hash outStorage)
    {
        // delegate is null until the line after super, so the base constructor cannot rely on the
        // GUINode methods here.
        super(name, 26, fields);
        delegate = new GUINodeImpl(this, inStorage, outStorage);
    }

    public MovieTexture(String name, X3DField[] fields)
    {
        // Both copy methods take this path, and the storage arguments are null.
        this(name, fields, null, null);
    }

    /**
     * Each field's clone is cast to GUIField, which raises ClassCastException for any other type.
     * The copy keeps the name but starts with a new delegate and null storage.
     */
    @Override
    public Object clone()
    {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = (GUIField) getField(i).clone();
        }
        return new MovieTexture(getName(), fields);
    }

    /**
     * Same loop as clone, but using createUSEInstance. The array is really GUIField[], so a
     * non-GUIField element throws ArrayStoreException.
     */
    @Override
    public X3DNode createUSEInstance()
    {
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = getField(i).createUSEInstance();
        }
        return new MovieTexture(getName(), fields);
    }

    /**
     * Assigned during construction only, and every GUINode method here delegates to it.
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
     * The wrapper objects are forwarded as they are, so changes the delegate makes to them reach
     * the caller.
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
     * Writing is done wholly by the delegate, and exceptions pass through.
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
     * Returns the delegate's text, not the base class's.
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
