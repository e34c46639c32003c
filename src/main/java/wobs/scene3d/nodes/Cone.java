/*
 * Builds a scene node, with four field index constants, that is also a GUINode. Field storage and
 * access come from the X3DDefaultNode superclass; each GUINode method, plus toString and print, is
 * delegated without change to a GUINodeImpl constructed around this node and the given port
 * storage tables. Copying through clone or createUSEInstance yields a new Cone from per-field
 * copies, made via the two-argument constructor with its null storage.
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

public class Cone extends X3DDefaultNode implements GUINode {

    /**
     * Index constants 0 to 3; nrOfFields, 4, is one past the last.
     */
    public static final int bottomRadius = 0;
    public static final int height = 1;
    public static final int side = 2;
    public static final int bottom = 3;
    public static final int nrOfFields = 4;
    private GUINode guiNode;

    public Cone(String name, X3DField[] fields, Hash inportStorage,
            Hash outportStorage) {
        // The constant 9 passed with the name and fields is not the field count, which is 4 here.
        super(name, 9, fields);
        guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
    }

    public Cone(String name, X3DField[] fields) {
        // Null storage for both tables; both copy methods reach the helper through this form.
        this(name, fields, null, null);
    }

    public Object clone() {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            // A field whose clone is not a GUIField makes this cast throw ClassCastException, and
            // the copy is not made.
            fields[i] = (GUIField)getField(i).clone();
        }
        return new Cone(getName(), fields);
    }

    public X3DNode createUSEInstance() {
        // The array is really a GUIField[], so storing any other X3DField type throws
        // ArrayStoreException.
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            fields[i] = getField(i).createUSEInstance();
        }
        // The copy shares this node's name but gets its own helper; nothing from this node's
        // guiNode reaches it.
        return new Cone(getName(), fields);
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
    
    /**
     * Answered entirely by the helper; this class keeps no port state of its own.
     */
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

    /**
     * Stream and writer go to the helper; any exception it throws passes to the caller.
     */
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

    public String toString() {
        return guiNode.toString();
    }

    public void print(PrintStream out) {
        guiNode.print(out);
    }
}
