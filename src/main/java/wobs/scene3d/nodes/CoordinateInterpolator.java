/*
 * Scene node with four indexed fields that joins the player's node base class to the editor's
 * GUINode contract. The field array goes to X3DDefaultNode. Every GUINode call, plus toString and
 * print, is forwarded unchanged to a GUINodeImpl that the constructor builds around this node and
 * the given inport and outport storage. clone and createUSEInstance rebuild the node from
 * per-field copies through the two-argument constructor, so each copy starts with a fresh delegate
 * and null storage.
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

public class CoordinateInterpolator extends X3DDefaultNode
                                    implements GUINode {

  /**
   * Named positions 0 to 3 for this node's fields; nrOfFields is one past the last, so it equals
   * the count of named positions.
   */
  public final static int fraction=0;
  public final static int key=1;
  public final static int keyValue=2;
  public final static int value=3;
  public final static int nrOfFields=4;

  // delegate to guiNode...
  private GUINode guiNode;

  public CoordinateInterpolator(String name,
                                X3DField[] fields,
                                Hash inportStorage,
                                Hash outportStorage) {
    // Passes the name, the fixed integer 11 and the caller's field array to the base class. The
    // delegate is created only after super returns, so until then guiNode is null and any
    // forwarding method reached from the base constructor would throw NullPointerException.
    super(name,11,fields);
    guiNode=new GUINodeImpl(this,
                            inportStorage,
                            outportStorage);
  }

  /**
   * Used by both copy methods below; it hands null for both port storages to the GUINodeImpl.
   */
  public CoordinateInterpolator(String name,X3DField[] fields) {
    this(name,
         fields,
         null,
         null);
  }

  /**
    * Basic clone functionality independent of GUI niceties
    */
  public Object clone() {
    // The array's runtime type is GUIField[] and each clone is cast to GUIField, so a field whose
    // clone is not a GUIField throws ClassCastException.
    GUIField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField) getField(i).clone();
    }
    // Only the name and the copied fields reach the new node; anything set through this node's
    // delegate, such as the GUI name or the export flag, is not transferred.
    return new CoordinateInterpolator(getName(),
                                      fields);
  }

  /**
    * Creator method to create the instance necessary upon
    * traversing USE nodes.
    */
  public X3DNode createUSEInstance() {
    // Declared as X3DField[] but created as GUIField[], so each field's createUSEInstance must
    // return a GUIField or the store throws ArrayStoreException.
    X3DField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new CoordinateInterpolator(getName(),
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
    // The parameter shadows the field: this.guiNode is the receiver and the argument is what it is
    // given, so without the qualifier the call would go to the argument instead of this node's own
    // delegate.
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
    // The text form comes from the delegate, not from the base class.
    return this.guiNode.toString();
  }
  public void print(PrintStream out) {
    this.guiNode.print(out);
  }

}
