/*
 * Light node with seven indexed fields, built on X3DLightNode and handing all GUINode behaviour to
 * a GUINodeImpl created in its constructor. The constructor passes name, type id and fields up to
 * the light base class and then wraps this node in the delegate. Each GUINode method afterwards,
 * including toString and print, only forwards to the delegate. clone and createUSEInstance copy
 * fields one by one and return a new node through the two-argument constructor, so the copy starts
 * with null port storage.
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
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DLightNode;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.IntWrapper;

public class PointLight 
extends X3DLightNode 
implements GUINode {
  /**
   * Positions 0 to 6 in the fields array; nrOfFields (7) is one past radius (6), the last index.
   */
  public static final int ambientIntensity = 0;
  public static final int attenuation = 1;
  public static final int color = 2;
  public static final int intensity = 3;
  public static final int location = 4;
  public static final int on = 5;
  public static final int radius = 6;
  public static final int nrOfFields = 7;
    
  /**
   * Created once in the constructor; all GUINode calls go through it.
   */
  private GUINode guiNode;
  
  public PointLight(String name,X3DField[] fields,Hash inportStorage,Hash outportStorage) {
    // The base constructor runs before the delegate is made, so the delegate wraps a node whose
    // base part is already initialised.
    super(name,33,fields); // node type id
    guiNode=new GUINodeImpl(this,inportStorage,outportStorage);
  } 
  
  /**
   * Passes null for both storages and is the constructor that the copy methods call.
   */
  public PointLight(String name,X3DField[] fields) {
    this(name,fields,null,null);
  } 
  
  /**
   * Casting each cloned field to GUIField means a field of another type throws ClassCastException;
   * the copy keeps this node's name.
   */
  public Object clone() {
    GUIField fields[]=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField)getField(i).clone();
    }
    return new PointLight(getName(),fields);
  } 

  public X3DNode createUSEInstance() {
    // The array's runtime type is GUIField[], so each createUSEInstance result must be a GUIField,
    // or the store throws ArrayStoreException.
    X3DField fields[]=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new PointLight(getName(),fields);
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
   * Both wrappers reach the delegate unchanged, so any numbering it does is done on the caller's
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
   * The delegate's exceptions propagate to the caller, as in readGUIData.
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
   * Uses the delegate's text instead of the base class's.
   */
  public String toString() {
    return guiNode.toString();
  }
  
  public void print(PrintStream ps) {
    guiNode.print(ps);
  }
  
}
