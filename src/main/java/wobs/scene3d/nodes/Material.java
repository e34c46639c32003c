/*
 * Gives a scene node with twelve field index constants its editor GUI behaviour by forwarding the
 * GUINode methods here to one GUINodeImpl. The constructor creates that delegate from this node
 * and the supplied inport and outport Hash storage. The X3DDefaultNode base keeps the field
 * values, while ports, exported ports, GUI name, marking, and GUI data reading and writing are
 * handled by the delegate. clone and createUSEInstance each rebuild a Material from per-field
 * copies.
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

public class Material extends X3DDefaultNode implements GUINode
{
    public static final int ambientIntensity = 0;
    public static final int diffuseColor = 1;
    public static final int specularColor = 2;
    public static final int emissiveColor = 3;
    public static final int shininess = 4;
    public static final int transparency = 5;
    public static final int reflectionMap = 6;
    public static final int textureOpacity = 7;
    public static final int renderMethod = 8;
    public static final int opacityMapAmount = 9;
    public static final int bumpMapAmount = 10;
    public static final int shininessMapAmount = 11;
    /**
     * There are twelve indices, from ambientIntensity at 0 through shininessMapAmount at 11, with
     * no gaps, so nrOfFields is 12.
     */
    public static final int nrOfFields = 12;

    public Material(String name, X3DField[] fields, Hash inStorage, Hash outStorage)
    {
        // The fixed integer is given to X3DDefaultNode with the name and fields. delegate is set
        // only once super has returned.
        super(name, 25, fields);
        delegate = new GUINodeImpl(this, inStorage, outStorage);
    }

    public Material(String name, X3DField[] fields)
    {
        // Both Hash arguments are null on this path, which clone and createUSEInstance use.
        this(name, fields, null, null);
    }

    /**
     * The array is sized by getFieldsCount rather than nrOfFields. Each slot is filled from that
     * field's clone, and a clone that is not a GUIField throws ClassCastException. The copy builds
     * its own delegate.
     */
    @Override
    public Object clone()
    {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = (GUIField) getField(i).clone();
        }
        return new Material(getName(), fields);
    }

    /**
     * Elements come from each field's createUSEInstance. Because the array's runtime type is
     * GUIField[], any other X3DField type throws ArrayStoreException.
     */
    @Override
    public X3DNode createUSEInstance()
    {
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
        {
            fields[i] = getField(i).createUSEInstance();
        }
        return new Material(getName(), fields);
    }

    /**
     * Set once per constructor call and never reassigned. The class keeps no other GUI state.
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
     * The same wrapper objects go to the delegate, so the caller sees any change made to them.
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

    /**
     * Exceptions from the delegate's read pass through unchanged.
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

    /**
     * Printing is done entirely by the delegate.
     */
    public void print(PrintStream out)
    {
        delegate.print(out);
    }
}
