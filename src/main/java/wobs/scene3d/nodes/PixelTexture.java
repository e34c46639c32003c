/*
 * Texture node with five indexed fields that delegates all of its GUINode behaviour to a
 * GUINodeImpl created in its constructor. Construction passes the name, type id and fields to the
 * base class and then wraps this node in the delegate. Every interface method afterwards,
 * including toString and print, only forwards to that delegate. clone and createUSEInstance make
 * per-field copies and build a fresh node through the two-argument constructor, so copies start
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
import wobs.scene3d.player.X3DDefaultNode;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.IntWrapper;

public class PixelTexture 
extends X3DDefaultNode 
implements GUINode {
  /**
   * Field positions 0 to 4 in the constructor's fields array; nrOfFields (5) equals the last index
   * plus one and sizes nothing here itself.
   */
  public static final int image = 0;
  public static final int repeatS = 1;
  public static final int repeatT = 2;
  public static final int url = 3;
  public static final int alphaurl = 4;
  public static final int nrOfFields = 5;
    
  /**
   * Set once by the constructor; the only state this class adds to its base class.
   */
  private GUINode guiNode;
  
  public PixelTexture(String name,X3DField[] fields,Hash inportStorage,Hash outportStorage) {
    // The delegate is built after this call, so it wraps a node whose base part is already set up.
    super(name,31,fields); // node type id
    guiNode=new GUINodeImpl(this,inportStorage,outportStorage);
  } 
  
  /**
   * Supplies null for both port storages; the copy methods below go through this constructor.
   */
  public PixelTexture(String name,X3DField[] fields) {
    this(name,fields,null,null);
  } 
  
  /**
   * The cast to GUIField requires every field to be a GUIField, or ClassCastException is thrown;
   * the new node gets the same name.
   */
  public Object clone() {
    GUIField fields[]=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField)getField(i).clone();
    }
    return new PixelTexture(getName(),fields);
  } 

  public X3DNode createUSEInstance() {
    // Storing into a GUIField[] requires each createUSEInstance result to be a GUIField, or
    // ArrayStoreException is thrown.
    X3DField fields[]=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new PixelTexture(getName(),fields);
  } 
  
  /**
   * Returns the delegate's storage; on a node made by clone or createUSEInstance the delegate was
   * built with null here.
   */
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

  public void setPortNumbers(IntWrapper inNr,IntWrapper outNr) {
    guiNode.setPortNumbers(inNr,outNr);
  }
  
  public void createPlayerPortFieldMap(int startIndex,PortFieldMap inports,
                                          PortFieldMap outports) {
    guiNode.createPlayerPortFieldMap(startIndex,inports,outports);
  }

  /**
   * Exceptions from the delegate pass straight through, as in readGUIData.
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
   * Delegated, so the base class's toString is not used.
   */
  public String toString() {
    return guiNode.toString();
  }
  
  public void print(PrintStream ps) {
    guiNode.print(ps);
  }
  
}
