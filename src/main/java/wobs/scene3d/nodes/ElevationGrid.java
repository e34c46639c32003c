/*
 * Elevation grid node with thirteen indexed fields that serves both the player, through
 * X3DDefaultNode, and the editor, through GUINode. The constructor passes the fields to the base
 * class and then wraps this node and the inport and outport storage in a GUINodeImpl. Every
 * GUINode method, plus toString and print, forwards to that delegate without change. The copy
 * methods build new nodes from per-field copies through the two-argument constructor, so copies
 * start with a new delegate and null storage.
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

public class ElevationGrid extends X3DDefaultNode
                           implements GUINode {

  /**
   * Positions 0 to 12 name the thirteen fields; nrOfFields is 13, one past position 12, the
   * highest.
   */
  public final static int color=0;
  public final static int normal=1;
  public final static int texCoord=2;
  public final static int height=3;
  public final static int ccw=4;
  public final static int colorPerVertex=5;
  public final static int creaseAngle=6;
  public final static int normalPerVertex=7;
  public final static int solid=8;
  public final static int xDimension=9;
  public final static int xSpacing=10;
  public final static int zDimension=11;
  public final static int zSpacing=12;
  public final static int nrOfFields=13;

  // delegate to guiNode...
  private GUINode guiNode;

  public ElevationGrid(String name,
                       X3DField[] fields,
                       Hash inportStorage,
                       Hash outportStorage) {
    // Passes the name, the fixed integer 15 and the field array up. guiNode is still null while
    // super runs, so any forwarding method called from there would throw NullPointerException.
    super(name,15,fields);
    guiNode=new GUINodeImpl(this,
                            inportStorage,
                            outportStorage);
  }

  /**
   * Passes null for both port storages; clone and createUSEInstance build through this
   * constructor.
   */
  public ElevationGrid(String name,X3DField[] fields) {
    this(name,
         fields,
         null,
         null);
  }

  /**
    * Basic clone functionality independent of GUI niceties
    */
  public Object clone() {
    // Runtime type is GUIField[]; the cast throws ClassCastException for a field whose clone is
    // not a GUIField.
    GUIField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=(GUIField) getField(i).clone();
    }
    // The clone gets only the name and copied fields plus a new GUINodeImpl, so the GUI name,
    // export flag and ports held by this node's delegate do not follow it.
    return new ElevationGrid(getName(),
                             fields);
  }

  /**
    * Creator method to create the instance necessary upon
    * traversing USE nodes.
    */
  public X3DNode createUSEInstance() {
    // The array is really GUIField[], so storing a non-GUIField result from createUSEInstance
    // throws ArrayStoreException.
    X3DField [] fields=new GUIField[getFieldsCount()];
    for (int i=0;i<getFieldsCount();i++) {
      fields[i]=getField(i).createUSEInstance();
    }
    return new ElevationGrid(getName(),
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
    // Because the parameter shadows the field, the qualifier is what makes this node's delegate
    // the receiver and the given node the argument.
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
   * Output is produced entirely by the delegate.
   */
  public void print(PrintStream out) {
    this.guiNode.print(out);
  }

}
