/*
 * Wraps a NavigationInfo scene node for the GUI. It is an X3DDefaultNode holding seven fields,
 * indexed 0 to 6, and a GUINode that sends each GUI call in its lower half on to a GUINodeImpl set
 * up in the constructor. The copy methods clone or USE-instance each field and rebuild the node
 * through the two-argument constructor, which hands null port hashes to the new delegate.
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
 * Implements the GUI class for NavigationInfo  
 */
public class NavigationInfo extends X3DDefaultNode implements GUINode {

    /**
     * Indices into the field array given to the constructor, 0 through 6; nrOfFields, 7, is the
     * array length they imply.
     */
    public final static int avatarSize = 0;
    public final static int headlight = 1;
    public final static int speed = 2;
    public final static int type = 3;
    public final static int visibilityLimit = 4;
    public final static int bound = 5;
    public final static int navConfig = 6;

    public final static int nrOfFields = 7; // seven entries in the field list.


    /**
     * Set only by the constructor, so every forwarded GUI call goes to the same GUINodeImpl.
     */
    private GUINode guiNodeDelegate; // Delegated calls to the GUI implementation.
        
    /**
     * Constructs a NavigationInfo node with the specified parameters.
     * @param name the name of the node.
     * @param fields the list of fields of this node.
     */
    public NavigationInfo (String name, X3DField[] fields, Hash inports, Hash outports) {
        // The node data goes to the superclass first; the delegate is then built from this node
        // and the port hashes, which may be null.
        super (name, 27, fields);        
        guiNodeDelegate = new GUINodeImpl (this, inports, outports);
    }
    

    public NavigationInfo (String name, X3DField[] fields) {
        // Null inport and outport hashes are forwarded; clone and createUSEInstance use this path.
        this (name, fields, null, null);
    }
    
    
    public Object clone() {
        // Clones field by field; each clone is cast to GUIField, so a field of any other type
        // throws ClassCastException.
        GUIField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = (GUIField) getField(i).clone();
        }
        return new NavigationInfo (getName(), newFields);
    }

    
    public X3DNode createUSEInstance() {
        // The array is allocated as GUIField[] though typed X3DField[], so each createUSEInstance
        // result must be a GUIField or ArrayStoreException follows.
        X3DField[] newFields = new GUIField[getFieldsCount()];
        for (int i = 0; i < getFieldsCount(); i++) {
            newFields[i] = getField(i).createUSEInstance();
        }
        // The new node keeps the name, but its delegate starts without port hashes.
        return new NavigationInfo (getName(), newFields);
    }
    
        
    //
    // GUINode delegated implementation.
    //
    public Hash getInportStorage() {
        // Each GUINode method from here on calls the delegate with its arguments as given and
        // returns the delegate's answer.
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
        // The nrOfFields parameter hides the static field, so the value passed in, not 7, is
        // forwarded.
        guiNodeDelegate.createPlayerPortFieldMap (nrOfFields, inportSpecification, outportSpecification);    
    }
    
    public void writeGUIData (DataOutputStream os, GUIW3FFileWriter fileWriter) throws Exception {
        // Neither GUI data method catches exceptions, so stream failures reach the caller.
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
        // Delegates the text, so X3DDefaultNode's toString is not used.
        return guiNodeDelegate.toString();
    }

    public void print (PrintStream ps) {
        guiNodeDelegate.print (ps);
    }    
}
