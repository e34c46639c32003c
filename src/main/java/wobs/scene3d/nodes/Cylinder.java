/*
 * Cylinder node with five indexed fields that serves as both a player node and an editor GUINode.
 * The fields go to X3DDefaultNode. Every GUINode method, together with toString and print,
 * forwards to a GUINodeImpl created after the base constructor and holding this node plus the
 * inport and outport storage. The two copy methods rebuild the node field by field through the
 * two-argument constructor, so copies get a new delegate with null storage.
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

public class Cylinder extends X3DDefaultNode
                      implements GUINode {

  /**
   * Positions 0 to 4 name the five fields; nrOfFields is 5, one past the last position.
   */
  public final static int bottom=0;
  public final static int height=1;
  public final static int radius=2;
  public final static int side=3;
  public final static int top=4;
  public final static int nrOfFields=5;

  // delegate to guiNode...
  private GUINode guiNode;

  public Cylinder(String name,
                  X3DField[] fields,
                  Hash inportStorage,
                  Hash outportStorage) {
    // Hands the name, the fixed integer 12 and the field array to the base class. guiNode stays
    // null until the next statement runs, so a forwarding method called during the base
    // constructor would throw NullPointerException.
    super(name,12,fields);
    guiNode=new GUINodeImpl(this,
                            inportStorage,
                            outportStorage);
  }

  /**
   * Passes null for both port storages; both copy methods construct through this form.
   */
  public Cylinder(String name,X3DField[] fields) {
    this(name,
         fields,
         null,
         null);
  }

  /**
    * Basic clone functionality independent of GUI niceties
    */
  public Object clone() {
    // The new array has runtime type GUIField[]; a field whose clone is not a GUIField fails the
    // cast with ClassCastException.
    GUIField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField) getField(i).clone();
    }
    // The copy receives only the name and the cloned fields, so state kept by this node's
    // delegate, such as the GUI name or the export flag, starts over.
    return new Cylinder(getName(),
                        fields);
  }

  /**
    * Creator method to create the instance necessary upon
    * traversing USE nodes.
    */
  public X3DNode createUSEInstance() {
    // Although typed X3DField[], the array is a GUIField[], so a non-GUIField returned by
    // createUSEInstance raises ArrayStoreException.
    X3DField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new Cylinder(getName(),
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
    // this.guiNode is required because the parameter has the same name; the field is the receiver
    // and the parameter is the argument.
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
    // The text form is taken from the delegate rather than from the base class.
    return this.guiNode.toString();
  }
  public void print(PrintStream out) {
    this.guiNode.print(out);
  }

}
