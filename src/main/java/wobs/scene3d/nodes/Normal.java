/*
 * Wraps a Normal scene node for the GUI. It is an X3DDefaultNode with one field, vector at index
 * 0, and a GUINode whose GUI methods in its lower half forward to a GUINodeImpl created with the
 * node. clone and createUSEInstance copy the field list and call the two-argument constructor, so
 * the new node gets a fresh delegate with null port hashes.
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
 * Implements the GUI class for Normal  
 */
public class Normal extends X3DDefaultNode implements GUINode {

    /**
     * Index of vector in the constructor's field array; nrOfFields gives the length of 1.
     */
    public final static int vector = 0;

    public final static int nrOfFields = 1; // one entry in the field list.


    /**
     * Only the constructor assigns this field, so all GUI calls reach one GUINodeImpl for as long
     * as the node exists.
     */
    private GUINode guiNodeDelegate; // Delegated calls to the GUI implementation.
        
    /**
     * Constructs a Normal node with the specified parameters.
     * @param name the name of the node.
     * @param fields the list of fields of this node.
     */
    public Normal (String name, X3DField[] fields, Hash inports, Hash outports) {
        // super takes the name, a fixed per-class int and the fields before the delegate is made
        // from this node and the port hashes, which may be null.
        super (name, 28, fields);        
        guiNodeDelegate = new GUINodeImpl (this, inports, outports);
    }
    

    public Normal (String name, X3DField[] fields) {
        // Passes null for both hashes; the copy methods go through here.
        this (name, fields, null, null);
    }
    
    
    public Object clone() {
        // Each field is cloned and cast to GUIField; a non-GUIField field would throw
        // ClassCastException at the cast.
        GUIField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = (GUIField) getField(i).clone();
        }
        return new Normal (getName(), newFields);
    }

    
    public X3DNode createUSEInstance() {
        // Storing into what is really a GUIField[] means each createUSEInstance result must be a
        // GUIField, otherwise ArrayStoreException is raised.
        X3DField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = getField(i).createUSEInstance();
        }
        // The returned node has the same name and no port hashes.
        return new Normal (getName(), newFields);
    }
    
        
    //
    // GUINode delegated implementation.
    //
    public Hash getInportStorage() {
        // The methods below only forward their arguments to the delegate and return its result.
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
        // The nrOfFields argument shadows the class constant; whatever the caller passes is
        // forwarded.
        guiNodeDelegate.createPlayerPortFieldMap (nrOfFields, inportSpecification, outportSpecification);    
    }
    
    public void writeGUIData (DataOutputStream os, GUIW3FFileWriter fileWriter) throws Exception {
        // Exceptions thrown while writing or reading GUI data pass through to the caller.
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
        // The delegate supplies the text instead of X3DDefaultNode.
        return guiNodeDelegate.toString();
    }

    public void print (PrintStream ps) {
        guiNodeDelegate.print (ps);
    }    
}
