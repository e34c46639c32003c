/*
 * Holds a scene node that doubles as a GUINode. The X3DDefaultNode superclass keeps the name and
 * field array, and each GUINode method, as well as toString and print, is passed through to one
 * GUINodeImpl helper. clone and createUSEInstance copy the fields entry by entry into a new
 * Collision, which gets a helper of its own and null port storage.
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

public class Collision extends X3DDefaultNode implements GUINode {

    /**
     * Index constants 0 to 5 in order; nrOfFields, 6, is one past the last.
     */
    public static final int children = 0;
    public static final int collide = 1;
    public static final int bboxCenter = 2;
    public static final int bboxSize = 3;
    public static final int proxy = 4;
    public static final int collideTime = 5;
    public static final int nrOfFields = 6;
    /**
     * Assigned only in the constructor and read by every forwarding method below.
     */
    private GUINode guiNode;

    public Collision(String name, X3DField[] fields, Hash inportStorage,
            Hash outportStorage) {
        // Here the class constant passed to the superclass happens to equal nrOfFields, 6, but
        // that does not hold for the other node classes, such as Box with 5 and 1.
        super(name, 6, fields);
        guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
    }

    public Collision(String name, X3DField[] fields) {
        // Storage defaults to null; clone and createUSEInstance build their copies through this
        // form.
        this(name, fields, null, null);
    }

    public Object clone() {
        GUIField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            // getFieldsCount() is re-read on each pass; the cast to GUIField throws
            // ClassCastException for a field clone of any other type.
            fields[i] = (GUIField)getField(i).clone();
        }
        return new Collision(getName(), fields);
    }

    public X3DNode createUSEInstance() {
        X3DField[] fields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            // Stores into a GUIField[] at runtime, so a non-GUIField USE instance throws
            // ArrayStoreException.
            fields[i] = getField(i).createUSEInstance();
        }
        return new Collision(getName(), fields);
    }

    public Hash getInportStorage() {
        return guiNode.getInportStorage();
    }

    public Hash getOutportStorage() {
        return guiNode.getOutportStorage();
    }

    /**
     * The other node goes straight to the helper; this class does no checks of its own.
     */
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

    public String toString() {
        // Text comes from the helper rather than the superclass's toString.
        return guiNode.toString();
    }

    public void print(PrintStream out) {
        guiNode.print(out);
    }
}
