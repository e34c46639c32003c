package wobs.scene3d.gui.guinodes;

import wobs.scene3d.Messages;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.Viewpoint;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

/**
 * A <code>GUIViewpoint</code> represents a GUI <code>Viewpoint</code> node in a scene.
 *
 */
public class GUIViewpoint extends Viewpoint {

  /**
   * A definition of all allowed scene inports
   */
  public final static PortFieldMap.NodePortEventSpec[] sceneInports = {new PortFieldMap.NodePortEventSpec(GUIViewpoint.decodeString(""), 6, 1)};

  /**
   * A definition of all allowed scene outports
   */
  public final static PortFieldMap.NodePortEventSpec[] sceneOutports = {new PortFieldMap.NodePortEventSpec(GUIViewpoint.decodeString(""), 6, 0)};

  /**
   * A definition of all allowed inports
   */
  public final static PortFieldMap.NodePortEventSpec[] inports = {new PortFieldMap.NodePortEventSpec(GUIViewpoint.decodeString(""), 6, 1)};

  /**
   * A definition of all allowed outports
   */
  public final static PortFieldMap.NodePortEventSpec[] outports = {new PortFieldMap.NodePortEventSpec(GUIViewpoint.decodeString(""), 6, 0)};
  private static final PortFieldMap.NodePortEventSpec[][] inportListing = {GUIViewpoint.sceneInports};
  /**
   * A global listing of all outports
   */
  public static final PortFieldMap.NodePortEventSpec[][] outportListing = {GUIViewpoint.sceneOutports};

  public PortFieldMap.NodePortEventSpec[][] getInportListing() {
    return inportListing;
  }
  public PortFieldMap.NodePortEventSpec[][] getOutportListing() {
    return outportListing;
  }


  /**
   * Creates a GUIViewpoint node with the specified name, fields and port storages
   *
   * @param name  the name of this node
   * @param fields the fields of this node
   * @param inportStorage the storage for the inports of this node
   * @param outportStorage the storage for the outports of this node
   */
  public GUIViewpoint(String name, X3DField[] fields, Hash inportStorage, Hash outportStorage) {
    super(name, fields, inportStorage, outportStorage);

    this.setPortsExported(true);
  }


  public GUIViewpoint(String name, X3DField[] fields) {
    this(name, fields, null, null);
  }


  /**
   * Clones this node.
   *
   * @return a cloned instance of this node
   */
  public Object clone() {
    GUIField[] f = new GUIField[getFieldsCount()];

    for (int n = 0;n < getFieldsCount();n++)
      f[n] = (GUIField) getField(n).clone();

    return new GUIViewpoint(getName(), f);
  }

  /**
   * Returns a USE instance of this node
   */
  public X3DNode createUSEInstance() {
    X3DField[] f = new X3DField[getFieldsCount()];

    for (int n = 0;n < getFieldsCount();n++)
      f[n] = getField(n).createUSEInstance();

    return new GUIViewpoint(getName(), f);
  }

  public void createExportedPorts(Scene3DProperties x3dProperties) {
    String aName[] = {getName().equals("")?Messages.getString(GUIViewpoint.decodeString("")):getName()};

    Hash inHash = getInportStorage();
    Hash outHash = getOutportStorage();

    if(isPortsExported()) {
      if (((GUIScene) getScene()).hasStandardLayout()) {
        x3dProperties.bindPorts(inHash, sceneInports, aName);
        x3dProperties.bindPorts(outHash, sceneOutports, aName);
      }
      else {
        x3dProperties.bindPorts(inHash, inports, aName);
        x3dProperties.bindPorts(outHash, outports, aName);
      }
    }
    else {
      x3dProperties.deletePorts(inHash);
      x3dProperties.deletePorts(outHash);
    }
  }

  /**
   * Returns the GUI name of this node, followed by a marker if the node is visibly marked
   */
  public String toString() {
    
    String postfix = " " + (isVisiblyMarked()?Messages.getString(GUIViewpoint.decodeString("")):""); 

    return getGUIName()+postfix;
  }

  private static String decodeString(final String param) {
    char[] chars = param.toCharArray();

    for (int i = 0, len = chars.length;i < len;i++) {
      final int index = i;
      chars[index] = (char) (chars[index] ^ ((i % 5 == 0) ? ':'
        : ((i % 5 == 1) ? '?'
        : ((i % 5 == 2) ? ((char) 0x10)
        : ((i % 5 == 3) ? '$'
        : '~')))));
    }
    return new String(chars);
  }

}
