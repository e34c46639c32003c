/*
 * Cylinder sensor node with nine indexed fields that acts both as a player node and as an editor
 * GUINode. The field array goes to X3DDefaultNode. The constructor then wraps this node and the
 * given inport and outport storage in a GUINodeImpl, and every GUINode call, plus toString and
 * print, is passed to it unchanged. Cloning and USE copying both rebuild the node from per-field
 * copies through the two-argument constructor, so the result has a fresh delegate with null
 * storage.
 */
package wobs.scene3d.nodes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUINodeImpl;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DDefaultNode;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.IntWrapper;

public class CylinderSensor extends X3DDefaultNode
                            implements GUINode {

  /**
   * Positions 0 to 8 name the nine fields; nrOfFields is 9, one past the highest position.
   */
  public final static int autoOffset=0;
  public final static int diskAngle=1;
  public final static int enabled=2;
  public final static int maxAngle=3;
  public final static int minAngle=4;
  public final static int offset=5;
  public final static int active=6;
  public final static int rotation=7;
  public final static int trackPoint=8;
  public final static int nrOfFields=9;

  // delegate to guiNode...
  private GUINode guiNode;

  public CylinderSensor(String name,
                        X3DField[] fields,
                        Hash inportStorage,
                        Hash outportStorage) {
    // Gives the name, the fixed integer 13 and the field array to the base class. The delegate
    // exists only once super returns; before that guiNode is null and any forwarding method would
    // throw NullPointerException.
    super(name,13,fields);
    guiNode=new GUINodeImpl(this,
                            inportStorage,
                            outportStorage);
  }

  /**
   * Fills both port storages with null; clone and createUSEInstance both construct through this
   * form.
   */
  public CylinderSensor(String name,X3DField[] fields) {
    this(name,
         fields,
         null,
         null);
  }

  /**
    * Basic clone functionality independent of GUI niceties
    */
  public Object clone() {
    // The array is a GUIField[] and each clone is cast to GUIField, so a field cloning to another
    // type throws ClassCastException.
    GUIField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField) getField(i).clone();
    }
    // Only the name and the copied fields carry over; the new node gets its own GUINodeImpl, so
    // the GUI name, export flag and ports set through this delegate are not copied.
    return new CylinderSensor(getName(),
                              fields);
  }

  /**
    * Creator method to create the instance necessary upon
    * traversing USE nodes.
    */
  public X3DNode createUSEInstance() {
    // The runtime element type is GUIField, so every field's createUSEInstance must yield a
    // GUIField or the assignment throws ArrayStoreException.
    X3DField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new CylinderSensor(getName(),
                              fields);
  }

  /**
    * Address by virtual method
    */
  public Hash getInportStorage() {
    return guiNode.getInportStorage();
  }
  public Hash getOutportStorage() {
    return guiNode.getOutportStorage();
  }

  /**
    * delegate to guiNode
    */
  public void replaceGUIData(GUINode guiNode) {
    // The parameter shadows the field; the qualifier makes this node's delegate the receiver, with
    // the given node passed as the source.
    this.guiNode.replaceGUIData(guiNode);
  }
  public boolean hasConnectedPorts() {
    return this.guiNode.hasConnectedPorts();
  }
  public void createExportedPorts(Scene3DProperties props) {
    this.guiNode.createExportedPorts(props);
  }
  public void setPortNumbers(IntWrapper portIn,IntWrapper portOut) {
    this.guiNode.setPortNumbers(portIn,portOut);
  }
  public void createPlayerPortFieldMap(int clipIndex,
                                       PortFieldMap inPortFieldMap,
                                       PortFieldMap outPortFieldMap) {
    this.guiNode.createPlayerPortFieldMap(clipIndex,inPortFieldMap,outPortFieldMap);
  }
  public void writeGUIData(DataOutputStream out,
                           GUIW3FFileWriter writer)
                           throws Exception {
    this.guiNode.writeGUIData(out,writer);
  }
  public void readGUIData(DataInputStream in,
                          Scene3DProperties props,
                          GUIParser parser)
                          throws Exception {
    this.guiNode.readGUIData(in,props,parser);
  }
  public void setPortsExported(boolean isExported) {
    this.guiNode.setPortsExported(isExported);
  }
  public boolean isPortsExported() {
    return this.guiNode.isPortsExported();
  }
  public void setGUIName(String guiName) {
    this.guiNode.setGUIName(guiName);
  }
  public String getGUIName() {
    return this.guiNode.getGUIName();
  }
  public boolean isVisiblyMarked() {
    return this.guiNode.isVisiblyMarked();
  }
  public void setVisiblyMarked(boolean flag) {
    this.guiNode.setVisiblyMarked(flag);
  }
  public NodePortEventSpec[][] getInportListing() {
    return this.guiNode.getInportListing();
  }
  public NodePortEventSpec[][] getOutportListing() {
    return this.guiNode.getOutportListing();
  }
  public GUINode getTouchSensor() {
    return this.guiNode.getTouchSensor();
  }
  public boolean hasChildrenField() {
    return this.guiNode.hasChildrenField();
  }
  public String toString() {
    return this.guiNode.toString();
  }
  /**
   * Printing is done entirely by the delegate.
   */
  public void print(PrintStream out) {
    this.guiNode.print(out);
  }

}
