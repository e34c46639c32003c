package wobs.scene3d.nodes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUINodeImpl;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DShapeNode;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.IntWrapper;

/**
 * Shape node (type 39). Field storage lives in X3DShapeNode, and every GUI and port call is forwarded to
 * guiNode.
 */
public class Shape extends X3DShapeNode implements GUINode {

    /**
     * Number of fields; their order is that of the prototype in Node.
     */
    public static final int nrOfFields = 6;
    private GUINode guiNode;

    public Shape(String name, X3DField[] fields, Hash inportStorage,
            Hash outportStorage) {
        super(name, 39, fields);
        // guiNode is assigned only after super returns, so a delegating method reached from the
        // superclass constructor would find it null.
        guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
    }

    public Shape(String name, X3DField[] fields) {
        // Port storages stay null here. Both clone and createUSEInstance build their copies
        // through this constructor.
        this(name, fields, null, null);
    }

    /**
     * The cast throws ClassCastException if a field's clone is not a GUIField. The copy gets a
     * fresh GUINodeImpl with null port storages.
     */
    public Object clone() {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            fields[i] = (GUIField)getField(i).clone();
        }
        return new Shape(getName(), fields);
    }

    public X3DNode createUSEInstance() {
        // The array is a GUIField[] at runtime, so storing a USE instance that is not a GUIField
        // throws ArrayStoreException.
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            fields[i] = getField(i).createUSEInstance();
        }
        return new Shape(getName(), fields);
    }

    /** The crease angle can be chosen automatically for an IndexedFaceSet geometry. */
    public boolean canAutoAngle() {
        return getNode(1) != null && getNode(1).getType() == 21;
    }

    /** An automatic crease angle is kept as a negative creaseAngle (field 9) of the geometry. */
    public boolean isAutoAngle() {
        return canAutoAngle() && getNode(1).getValuesCount(9) > 0 && getNode(1).getFloat(9) < 0;
    }

    public void setAutoAngle(boolean autoAngle) {
        if (!canAutoAngle())
            return;
        float angle = getNode(1).getValuesCount(9) > 0 ? Math.abs(getNode(1).getFloat(9)) : 0;
        getNode(1).getField(9).set(autoAngle ? -Math.max(angle, Float.MIN_VALUE) : angle);
    }

    /** Short description for the trees: the number of faces. */
    public String getDescription() {
        return String.valueOf(getFaceCount());
    }

    public Hash getInportStorage() {
        return guiNode.getInportStorage();
    }

    public Hash getOutportStorage() {
        return guiNode.getOutportStorage();
    }

    public void replaceGUIData(GUINode node) {
        guiNode.replaceGUIData(node);
    }
    
    public boolean hasConnectedPorts() {
        return guiNode.hasConnectedPorts();
    }

    public void createExportedPorts(Scene3DProperties properties) {
        guiNode.createExportedPorts(properties);
    }

    public void setPortNumbers(IntWrapper inportNr, IntWrapper outportNr) {
        guiNode.setPortNumbers(inportNr, outportNr);
    }
    
    public void createPlayerPortFieldMap(int id, PortFieldMap inportFieldMap, 
            PortFieldMap outportFieldMap) {
        guiNode.createPlayerPortFieldMap(id, inportFieldMap, outportFieldMap);
    }

    public void writeGUIData(DataOutputStream out, GUIW3FFileWriter writer)
            throws Exception {
        guiNode.writeGUIData(out, writer);
    }

    public void readGUIData(DataInputStream in, Scene3DProperties properties,
            GUIParser parser) throws Exception {
        guiNode.readGUIData(in, properties, parser);
    }

    public void setPortsExported(boolean hasExportedPorts) {
        guiNode.setPortsExported(hasExportedPorts);
    }

    public boolean isPortsExported() {
        return guiNode.isPortsExported();
    }

    public void setGUIName(String guiName) {
        guiNode.setGUIName(guiName);
    }

    public String getGUIName() {
        return guiNode.getGUIName();
    }
    
    public boolean isVisiblyMarked() {
        return guiNode.isVisiblyMarked();
    }
    
    public void setVisiblyMarked(boolean visiblyMarked) {
        guiNode.setVisiblyMarked(visiblyMarked);
    }
    
    public PortFieldMap.NodePortEventSpec[][] getInportListing() {
        return guiNode.getInportListing();
    }

    public PortFieldMap.NodePortEventSpec[][] getOutportListing() {
        return guiNode.getOutportListing();
    }
    
    public GUINode getTouchSensor() {
        return guiNode.getTouchSensor();
    }

    public boolean hasChildrenField() {
        return guiNode.hasChildrenField();
    }

    /**
     * The text form comes from the GUI delegate, not from the fields.
     */
    public String toString() {
        return guiNode.toString();
    }

    public void print(PrintStream out) {
        guiNode.print(out);
    }
}
