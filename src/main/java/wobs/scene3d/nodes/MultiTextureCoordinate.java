/*
 * Wraps a MultiTextureCoordinate scene node for the GUI. It is an X3DDefaultNode with a single
 * field, texCoord at index 0, and a GUINode that passes each GUI call in its lower half to a
 * GUINodeImpl created at construction. Copies made by clone or createUSEInstance go through the
 * two-argument constructor, so they carry the fields but not the original's port hashes.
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
 * Implements the GUI class for MultiTextureCoordinate  
 */
public class MultiTextureCoordinate extends X3DDefaultNode implements GUINode {

    /**
     * Index of the only field in the constructor's array; nrOfFields, 1, is the matching length.
     */
    public final static int texCoord = 0;

    public final static int nrOfFields = 1; // one entry in the field list.


    /**
     * Only the constructor assigns this, so the GUINodeImpl behind every forwarded call never
     * changes.
     */
    private GUINode guiNodeDelegate; // Delegated calls to the GUI implementation.
        
    /**
     * Constructs a MultiTextureCoordinate node with the specified parameters.
     * @param name the name of the node.
     * @param fields the list of fields of this node.
     */
    public MultiTextureCoordinate (String name, X3DField[] fields, Hash inports, Hash outports) {
        // super must run first; only then is the delegate created, bound to this node and to the
        // given inport and outport hashes.
        super (name, 66, fields);        
        guiNodeDelegate = new GUINodeImpl (this, inports, outports);
    }
    

    public MultiTextureCoordinate (String name, X3DField[] fields) {
        // Both port hashes are passed as null, and GUINodeImpl receives them that way.
        this (name, fields, null, null);
    }
    
    
    public Object clone() {
        // Deep-copies by cloning each field; the cast requires every field to be a GUIField, else
        // ClassCastException.
        GUIField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = (GUIField) getField(i).clone();
        }
        return new MultiTextureCoordinate (getName(), newFields);
    }

    
    public X3DNode createUSEInstance() {
        // Declared as X3DField[], the array is really a GUIField[], so storing a createUSEInstance
        // result that is not a GUIField raises ArrayStoreException.
        X3DField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = getField(i).createUSEInstance();
        }
        // The USE instance shares the name but starts with null port hashes, like a clone.
        return new MultiTextureCoordinate (getName(), newFields);
    }
    
        
    //
    // GUINode delegated implementation.
    //
    public Hash getInportStorage() {
        // Every GUINode method below is a direct pass-through: same arguments in, delegate's
        // result out.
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
        // The forwarded count is the nrOfFields argument, which shadows the class constant of 1.
        guiNodeDelegate.createPlayerPortFieldMap (nrOfFields, inportSpecification, outportSpecification);    
    }
    
    public void writeGUIData (DataOutputStream os, GUIW3FFileWriter fileWriter) throws Exception {
        // Exceptions from the stream read or write are not caught here and reach the caller.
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
        // Returns the delegate's text, not the one X3DDefaultNode would give.
        return guiNodeDelegate.toString();
    }

    public void print (PrintStream ps) {
        guiNodeDelegate.print (ps);
    }    
}
