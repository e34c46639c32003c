/*
 * Wraps a MultiTextureTransform scene node for the GUI. It is an X3DDefaultNode with one field,
 * textureTransform, and a GUINode that relays each GUI call in its lower half to a GUINodeImpl
 * built in the constructor. clone and createUSEInstance duplicate the fields one at a time and
 * construct a new node without ports. The result is a copy whose delegate has null inport and
 * outport hashes.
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
 * Implements the GUI class for MultiTextureTransform  
 */
public class MultiTextureTransform extends X3DDefaultNode implements GUINode {

    /**
     * Index of textureTransform in the field array; with one field, nrOfFields is 1.
     */
    public final static int textureTransform = 0;

    public final static int nrOfFields = 1; // one entry in the field list.


    /**
     * Written once in the constructor and never again, so the forwarding methods all share one
     * GUINodeImpl.
     */
    private GUINode guiNodeDelegate; // Delegated calls to the GUI implementation.
        
    /**
     * Constructs a MultiTextureTransform node with the specified parameters.
     * @param name the name of the node.
     * @param fields the list of fields of this node.
     */
    public MultiTextureTransform (String name, X3DField[] fields, Hash inports, Hash outports) {
        // After super stores the name, a per-class int and the fields, a GUINodeImpl is tied to
        // this node and to the port hashes, either of which may be null.
        super (name, 67, fields);        
        guiNodeDelegate = new GUINodeImpl (this, inports, outports);
    }
    

    public MultiTextureTransform (String name, X3DField[] fields) {
        // Supplies null for both port hashes; the copying methods below rely on this constructor.
        this (name, fields, null, null);
    }
    
    
    public Object clone() {
        // Every field is cloned and cast to GUIField; a field that is not a GUIField fails the
        // cast with ClassCastException.
        GUIField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = (GUIField) getField(i).clone();
        }
        return new MultiTextureTransform (getName(), newFields);
    }

    
    public X3DNode createUSEInstance() {
        // The runtime type of the array is GUIField[], so each createUSEInstance result stored in
        // it has to be a GUIField, or ArrayStoreException is thrown.
        X3DField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = getField(i).createUSEInstance();
        }
        // Same name as this node, but no port hashes carried over.
        return new MultiTextureTransform (getName(), newFields);
    }
    
        
    //
    // GUINode delegated implementation.
    //
    public Hash getInportStorage() {
        // The remaining methods forward straight to the delegate and return whatever it returns.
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
        // The nrOfFields argument shadows the static constant, so the caller decides the count the
        // delegate sees.
        guiNodeDelegate.createPlayerPortFieldMap (nrOfFields, inportSpecification, outportSpecification);    
    }
    
    public void writeGUIData (DataOutputStream os, GUIW3FFileWriter fileWriter) throws Exception {
        // Failures from reading or writing the GUI data propagate to the caller, since nothing
        // here catches them.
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
        // Text is produced by the delegate, overriding X3DDefaultNode's.
        return guiNodeDelegate.toString();
    }

    public void print (PrintStream ps) {
        guiNodeDelegate.print (ps);
    }    
}
