/*
 * Geometry node with two indexed fields whose GUINode behaviour lives in a GUINodeImpl built in
 * the constructor. The constructor gives name, type id and fields to the base class and then wraps
 * this node in the delegate. From then on each GUINode method, toString and print included,
 * forwards to that delegate. clone and createUSEInstance copy the fields one at a time and call
 * the two-argument constructor, so copies receive a new delegate with null port storage.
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

public class PointSet 
extends X3DDefaultNode 
implements GUINode {
  /**
   * Index constants 0 and 1 into the fields array; nrOfFields (2) is one past coord, the last
   * index.
   */
  public static final int color = 0;
  public static final int coord = 1;
  public static final int nrOfFields = 2;
    
  /**
   * Assigned once in the constructor; the only state this class keeps apart from its base class.
   */
  private GUINode guiNode;
  
  public PointSet(String name,X3DField[] fields,Hash inportStorage,Hash outportStorage) {
    // The base part is initialised first, and only then is the delegate created around this node.
    super(name,34,fields); // node type id
    guiNode=new GUINodeImpl(this,inportStorage,outportStorage);
  } 
  
  /**
   * Both storages are null here; clone and createUSEInstance build their copies through this
   * constructor.
   */
  public PointSet(String name,X3DField[] fields) {
    this(name,fields,null,null);
  } 
  
  /**
   * Every cloned field is cast to GUIField, so a field of another type throws ClassCastException;
   * the name is kept.
   */
  public Object clone() {
    GUIField fields[]=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField)getField(i).clone();
    }
    return new PointSet(getName(),fields);
  } 

  public X3DNode createUSEInstance() {
    // Stores into a GUIField[], so each createUSEInstance result must be a GUIField, or
    // ArrayStoreException is thrown.
    X3DField fields[]=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new PointSet(getName(),fields);
  } 
  
  public Hash getInportStorage() {
    return guiNode.getInportStorage();
  }

  public Hash getOutportStorage() {
    return guiNode.getOutportStorage();
  }
  
  public void replaceGUIData(GUINode gNode) {
    guiNode.replaceGUIData(gNode);
  }

  public boolean hasConnectedPorts() {
    return guiNode.hasConnectedPorts();
  }

  public void createExportedPorts(Scene3DProperties props) {
    guiNode.createExportedPorts(props);
  }

  /**
   * The wrappers are forwarded unchanged, so any numbering the delegate does updates the caller's
   * objects.
   */
  public void setPortNumbers(IntWrapper inNr,IntWrapper outNr) {
    guiNode.setPortNumbers(inNr,outNr);
  }
  
  public void createPlayerPortFieldMap(int startIndex,PortFieldMap inports,
                                          PortFieldMap outports) {
    guiNode.createPlayerPortFieldMap(startIndex,inports,outports);
  }

  /**
   * Exceptions from the delegate reach the caller unchanged, as in readGUIData.
   */
  public void writeGUIData(DataOutputStream ds,GUIW3FFileWriter writer) 
  throws Exception {
    guiNode.writeGUIData(ds,writer);
  }

  public void readGUIData(DataInputStream ds,Scene3DProperties properties,GUIParser gp) 
  throws Exception {
    guiNode.readGUIData(ds,properties,gp);
  }
  
  public void setPortsExported(boolean exported) {
    guiNode.setPortsExported(exported);
  }
  
  public boolean isPortsExported() {
    return guiNode.isPortsExported();
  }
  
  public void setGUIName(String name) {
    guiNode.setGUIName(name);
  }

  public String getGUIName() {
    return guiNode.getGUIName();
  }

  public boolean isVisiblyMarked() {
    return guiNode.isVisiblyMarked();
  }
  
  public void setVisiblyMarked(boolean b) {
    guiNode.setVisiblyMarked(b);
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
   * Text is taken from the delegate, not from the base class.
   */
  public String toString() {
    return guiNode.toString();
  }
  
  public void print(PrintStream ps) {
    guiNode.print(ps);
  }
  
}
