/*
 * Wraps a MultiTexture scene node for the GUI. It is an X3DDefaultNode holding six indexed fields,
 * and a GUINode whose GUI methods in the lower half each forward to a GUINodeImpl made in the
 * constructor. clone and createUSEInstance copy the fields one at a time and rebuild the node
 * through the two-argument constructor, so the copies start with null port hashes.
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


/**
 *
 * Implements the GUI class for MultiTexture  
 */
public class MultiTexture extends X3DDefaultNode implements GUINode {

    /**
     * Position of each field in the array given to the constructor and read back by getField;
     * nrOfFields is one past the last index, 5.
     */
    public final static int alpha = 0;
    public final static int color = 1;
    public final static int function = 2;
    public final static int mode = 3;
    public final static int source = 4;
    public final static int texture = 5;

    public final static int nrOfFields = 6; // six entries in the field list.


    /**
     * Assigned only in the constructor, so every forwarded call reaches the same GUINodeImpl for
     * the node's whole life.
     */
    private GUINode guiNodeDelegate; // Delegated calls to the GUI implementation.
        
    /**
     * Constructs a MultiTexture node with the specified parameters.
     * @param name the name of the node.
     * @param fields the list of fields of this node.
     */
    public MultiTexture (String name, X3DField[] fields, Hash inports, Hash outports) {
        // The superclass gets the name, a fixed per-class int and the fields; the delegate is
        // built afterwards with this node and the port hashes, which may be null.
        super (name, 65, fields);        
        guiNodeDelegate = new GUINodeImpl (this, inports, outports);
    }
    

    public MultiTexture (String name, X3DField[] fields) {
        // clone and createUSEInstance use this constructor, so nodes made that way get null inport
        // and outport hashes.
        this (name, fields, null, null);
    }
    
    
    public Object clone() {
        // Each field is cloned and cast to GUIField, so a field of another X3DField type throws
        // ClassCastException here.
        GUIField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = (GUIField) getField(i).clone();
        }
        return new MultiTexture (getName(), newFields);
    }

    
    public X3DNode createUSEInstance() {
        // The variable is typed X3DField[] but the array is created as GUIField[], so each
        // createUSEInstance result must be a GUIField or the store throws ArrayStoreException.
        X3DField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = getField(i).createUSEInstance();
        }
        return new MultiTexture (getName(), newFields);
    }
    
        
    //
    // GUINode delegated implementation.
    //
    public Hash getInportStorage() {
        // From here on, each method hands its arguments to the delegate unchanged and returns its
        // result, touching no state of this class.
        return guiNodeDelegate.getInportStorage();
    }

    public Hash getOutportStorage() {
        return guiNodeDelegate.getOutportStorage();
    }
    
    public void replaceGUIData (GUINode other) {
        guiNodeDelegate.replaceGUIData (other);
    }
    
    public boolean hasConnectedPorts() {
        return guiNodeDelegate.hasConnectedPorts();
    }
    
    public void createExportedPorts (Scene3DProperties scene3dProperties) {
        guiNodeDelegate.createExportedPorts (scene3dProperties);
    }
    
    public void setPortNumbers (IntWrapper inportNumber, IntWrapper outportNumber) {
        guiNodeDelegate.setPortNumbers (inportNumber, outportNumber);
    }    
    
    public void createPlayerPortFieldMap (int nrOfFields, PortFieldMap inportSpecification, PortFieldMap outportSpecification) {
        // The nrOfFields parameter hides the static constant, so the caller's count is forwarded,
        // not this class's six.
        guiNodeDelegate.createPlayerPortFieldMap (nrOfFields, inportSpecification, outportSpecification);    
    }
    
    public void writeGUIData (DataOutputStream os, GUIW3FFileWriter fileWriter) throws Exception {
        guiNodeDelegate.writeGUIData (os, fileWriter);
    }
    
    public void readGUIData (DataInputStream tdis, Scene3DProperties scene3dProperties, GUIParser guiParser) throws Exception {
        guiNodeDelegate.readGUIData (tdis, scene3dProperties, guiParser);
    }    
    
    public void setPortsExported (boolean exported) {
        guiNodeDelegate.setPortsExported (exported);
    }
    
    public boolean isPortsExported() {
        return guiNodeDelegate.isPortsExported();
    }
    
    public void setGUIName (String name) {
        guiNodeDelegate.setGUIName (name);
    }
    
    public String getGUIName() {
        return guiNodeDelegate.getGUIName();
    }
    
    public boolean isVisiblyMarked() {
        return guiNodeDelegate.isVisiblyMarked();
    }
    
    public void setVisiblyMarked (boolean visiblyMarked) {
        guiNodeDelegate.setVisiblyMarked (visiblyMarked);
    }
    
    public PortFieldMap.NodePortEventSpec[][] getInportListing() {
        return guiNodeDelegate.getInportListing();
    }
    
    public PortFieldMap.NodePortEventSpec[][] getOutportListing() {
        return guiNodeDelegate.getOutportListing();
    }
    
    public GUINode getTouchSensor() {
        return guiNodeDelegate.getTouchSensor();
    }
    
    public boolean hasChildrenField() {
        return guiNodeDelegate.hasChildrenField();
    }
        
    public String toString() {
        // The text comes from the delegate rather than from X3DDefaultNode.
        return guiNodeDelegate.toString();
    }

    public void print (PrintStream ps) {
        guiNodeDelegate.print (ps);
    }    
}
