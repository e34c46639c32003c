/*
 * Defines a node class that keeps its four field values in the X3DDefaultNode base, created with
 * the constant 0x11, while its GUINode methods forward unchanged to a GUINodeImpl that wraps this
 * node. The integer constants are slot numbers into the field array. clone copies each field, and
 * createUSEInstance asks each field for a USE instance. Both build the result with the
 * two-argument constructor, which passes null inport and outport storage.
 */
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
import wobs.scene3d.player.X3DDefaultNode;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.IntWrapper;

public class Fog extends X3DDefaultNode implements GUINode {

    /**
     * Field slot indices: each constant is the position of that field in the array given to the
     * constructor.
     */
    public static final int color = 0;

    public static final int fogType = 1;

    public static final int visibilityRange = 2;

    public static final int bound = 3;

    /**
     * Number of slot constants above; valid indices are 0 to 3.
     */
    public static final int nrOfFields = 4;

    /**
     * Target of every forwarded GUINode call; it is assigned once, in the constructor.
     */
    private GUINode guiNode;

    public Fog(String opaqueName, X3DField[] fields, Hash commonInportStorage, Hash commonOutportStorage) {

        super(opaqueName, 0x11, fields);

        // Built after the base constructor has stored the fields, so the wrapper wraps a complete
        // node; the storages may be null.
        guiNode = new GUINodeImpl(this, commonInportStorage, commonOutportStorage);
    }

    /**
     * Used by both copy methods, so copies start with null port storage.
     */
    public Fog(String opaqueName, X3DField[] fields) {
        this(opaqueName, fields, null, null);
    }

    /**
     * Deep copy: each field is cloned and cast to GUIField, so any other field class throws
     * ClassCastException.
     */
    public Object clone() {

        GUIField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++)
            newFields[i] = (GUIField) (getField(i).clone());

        return new Fog(getName(), newFields);
    }

    public X3DNode createUSEInstance() {
        // The array is a GUIField[] at runtime, so a USE instance of any other class throws
        // ArrayStoreException on store.
        X3DField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); ++i)
            newFields[i] = getField(i).createUSEInstance();
        return new Fog(getName(), newFields);
    }

    public Hash getInportStorage() {
        return guiNode.getInportStorage();
    }

    public Hash getOutportStorage() {
        return guiNode.getOutportStorage();
    }

    public void replaceGUIData(GUINode otherNode) {
        guiNode.replaceGUIData(otherNode);
    }

    public boolean hasConnectedPorts() {
        return guiNode.hasConnectedPorts();
    }

    public void createExportedPorts(Scene3DProperties props) {
        guiNode.createExportedPorts(props);
    }

    public void setPortNumbers(IntWrapper inEventCount, IntWrapper outEventCount) {
        guiNode.setPortNumbers(inEventCount, outEventCount);
    }

    public void createPlayerPortFieldMap(int eventType, PortFieldMap inEventMap, PortFieldMap outEventMap) {
        guiNode.createPlayerPortFieldMap(eventType, inEventMap, outEventMap);
    }

    public void writeGUIData(DataOutputStream dostream, GUIW3FFileWriter w3fw) throws Exception {
        guiNode.writeGUIData(dostream, w3fw);
    }

    public void readGUIData(DataInputStream distream, Scene3DProperties props, GUIParser w3fr) throws Exception {
        guiNode.readGUIData(distream, props, w3fr);
    }

    public void setPortsExported(boolean exported) {
        guiNode.setPortsExported(exported);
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
     * Text comes from the wrapper, not from the base node class.
     */
    public String toString() {
        return guiNode.toString();
    }

    public void print(PrintStream out) {
        guiNode.print(out);
    }
}
