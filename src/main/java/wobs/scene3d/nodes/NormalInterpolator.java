/*
 * Wraps a NormalInterpolator scene node for the GUI. It is an X3DDefaultNode holding four fields,
 * fraction, key, keyValue and value at indices 0 to 3, and a GUINode that forwards the GUI methods
 * in its lower half to a GUINodeImpl made in the constructor. The copy methods rebuild the node
 * from copied fields through the two-argument constructor, leaving the copy's port hashes null.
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
 * Implements the GUI class for NormalInterpolator  
 */
public class NormalInterpolator extends X3DDefaultNode implements GUINode {

    /**
     * Indices of the four fields in the array handed to the constructor; nrOfFields, 4, is one
     * past the last.
     */
    public final static int fraction = 0;
    public final static int key = 1;
    public final static int keyValue = 2;
    public final static int value = 3;

    public final static int nrOfFields = 4; // four entries in the field list.


    /**
     * Assigned once in the constructor, so the forwarding methods always use the same GUINodeImpl.
     */
    private GUINode guiNodeDelegate; // Delegated calls to the GUI implementation.
        
    /**
     * Constructs a NormalInterpolator node with the specified parameters.
     * @param name the name of the node.
     * @param fields the list of fields of this node.
     */
    public NormalInterpolator (String name, X3DField[] fields, Hash inports, Hash outports) {
        // The name, a fixed per-class int and the fields go to the superclass; then a GUINodeImpl
        // is bound to this node and the possibly null port hashes.
        super (name, 29, fields);        
        guiNodeDelegate = new GUINodeImpl (this, inports, outports);
    }
    

    public NormalInterpolator (String name, X3DField[] fields) {
        // Passes null for inports and outports; clone and createUSEInstance build their nodes
        // here.
        this (name, fields, null, null);
    }
    
    
    public Object clone() {
        // Copies each field by cloning and casting to GUIField, so any field that is not a
        // GUIField causes ClassCastException.
        GUIField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = (GUIField) getField(i).clone();
        }
        return new NormalInterpolator (getName(), newFields);
    }

    
    public X3DNode createUSEInstance() {
        // The array is a GUIField[] at runtime despite the X3DField[] type, so every
        // createUSEInstance result must be a GUIField to avoid ArrayStoreException.
        X3DField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = getField(i).createUSEInstance();
        }
        // Keeps this node's name; the port hashes are not copied.
        return new NormalInterpolator (getName(), newFields);
    }
    
        
    //
    // GUINode delegated implementation.
    //
    public Hash getInportStorage() {
        // From here each GUINode method forwards to the delegate with unchanged arguments and
        // returns what it gets back.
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
        // The nrOfFields parameter hides the static constant of 4, so the caller's value is what
        // reaches the delegate.
        guiNodeDelegate.createPlayerPortFieldMap (nrOfFields, inportSpecification, outportSpecification);    
    }
    
    public void writeGUIData (DataOutputStream os, GUIW3FFileWriter fileWriter) throws Exception {
        // No exception is caught while reading or writing GUI data; failures go to the caller.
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
        // The delegate's text is returned in place of X3DDefaultNode's.
        return guiNodeDelegate.toString();
    }

    public void print (PrintStream ps) {
        guiNodeDelegate.print (ps);
    }    
}
