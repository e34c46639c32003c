/*
 * Directional light node with five indexed fields, built on the player's light base class and
 * exposed to the editor as a GUINode. The fields go to X3DLightNode. A GUINodeImpl made in the
 * constructor from this node and the inport and outport storage receives every GUINode call, along
 * with toString and print, unchanged. clone and createUSEInstance rebuild the node from per-field
 * copies via the two-argument constructor, giving each copy a new delegate and null storage.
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
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DLightNode;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.IntWrapper;

public class DirectionalLight extends X3DLightNode
                              implements GUINode {

  /**
   * Positions 0 to 4 name the five fields; nrOfFields is 5, one past the last.
   */
  public final static int ambientIntensity=0;
  public final static int color=1;
  public final static int direction=2;
  public final static int intensity=3;
  public final static int on=4;
  public final static int nrOfFields=5;

  // delegate to guiNode...
  private GUINode guiNode;

  public DirectionalLight(String name,
                          X3DField[] fields,
                          Hash inportStorage,
                          Hash outportStorage) {
    // Sends the name, the fixed integer 14 and the field array to X3DLightNode. guiNode is
    // assigned only after super returns, so a forwarding method reached during the base
    // constructor would throw NullPointerException.
    super(name,14,fields);
    guiNode=new GUINodeImpl(this,
                            inportStorage,
                            outportStorage);
  }

  /**
   * Supplies null for both port storages; this is the constructor both copy methods use.
   */
  public DirectionalLight(String name,X3DField[] fields) {
    this(name,
         fields,
         null,
         null);
  }

  /**
    * Basic clone functionality independent of GUI niceties
    */
  public Object clone() {
    // The array holds GUIField at runtime, and a field whose clone is not a GUIField makes the
    // cast throw ClassCastException.
    GUIField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField) getField(i).clone();
    }
    // The copy has just the name and the cloned fields; whatever this node's delegate holds, such
    // as the GUI name or the export flag, is left behind.
    return new DirectionalLight(getName(),
                                fields);
  }

  /**
    * Creator method to create the instance necessary upon
    * traversing USE nodes.
    */
  public X3DNode createUSEInstance() {
    // Typed X3DField[] but built as GUIField[], so a field's createUSEInstance returning any other
    // X3DField throws ArrayStoreException on store.
    X3DField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new DirectionalLight(getName(),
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
    // The parameter shares the field's name, so this.guiNode picks the field as receiver while the
    // parameter is passed as the argument.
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
    // Text comes from the delegate, not from X3DLightNode.
    return this.guiNode.toString();
  }
  public void print(PrintStream out) {
    this.guiNode.print(out);
  }

}
