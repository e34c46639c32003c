/*
 * Models an indexed face-set geometry node with eighteen fields held by the base X3DDefaultNode
 * and addressed through the index constants below. The node keeps no data of its own apart from a
 * GUINodeImpl helper, created in the constructor, to which each GUINode method forwards its
 * arguments and result unchanged. That helper therefore owns the in- and out-port hashes, the
 * exported flag, the GUI name and marks, and the binary GUI data read and written through
 * GUIParser and GUIW3FFileWriter. Copies are assembled from per-field copies and passed to the
 * two-argument constructor.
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

public class IndexedFaceSet
	extends X3DDefaultNode
	implements GUINode {

	/**
	 * Indices 0 to 13 are the named geometry fields; indices 14 to 17 follow them, so nrOfFields
	 * is 18.
	 */
	public final static int color          	=  0;
	public final static int coord          	=  1;
	public final static int colorPerVertex 	=  2;
	public final static int colorIndex     	=  3;
	public final static int coordIndex     	=  4;
	public final static int normal         	=  5;
	public final static int texCoord       	=  6;
	public final static int ccw            	=  7;
	public final static int convex         	=  8;
	public final static int creaseAngle    	=  9;
	public final static int normalPerVertex	= 10;
	public final static int normalIndex    	= 11;
	public final static int solid          	= 12;
	public final static int texCoordIndex  	= 13;
	public final static int __polygons     	= 14;
	public final static int __pointPolygons	= 15;
	public final static int __usedNormals  	= 16;
	public final static int __notUsed1     	= 17;
	public final static int nrOfFields     	= 18;

	/**
	 * Only the constructor assigns this, so it refers to the same helper for the node's whole
	 * life.
	 */
	private GUINode guiNode;

	/**
	 * Sends type code 21 with the fields to the base class and binds a new helper to this node and
	 * the port hashes li and lo.
	 */
	public IndexedFaceSet(final String name, final X3DField[] fields, final Hash li, final Hash lo) {
		// node type
		super(name, 21, fields);
		guiNode = new GUINodeImpl(this, li, lo);
	}

	public IndexedFaceSet(final String name, final X3DField[] fields) {
		this(name, fields, null, null);
	}

	/**
	 * The loop bound and the array length both come from getFieldsCount; each clone must be a
	 * GUIField or the cast throws ClassCastException.
	 */
	public Object clone() {
		GUIField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = (GUIField) getField(i).clone();
		}
		return new IndexedFaceSet(getName(), fields);
	}

	public X3DNode createUSEInstance() {
		// Stored into a GUIField[], so every USE instance must be a GUIField; the new node gets
		// its own helper with null hashes.
		X3DField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = getField(i).createUSEInstance();
		}
		return new IndexedFaceSet(getName(), fields);
	}

	public Hash getInportStorage() {
		return guiNode.getInportStorage();
	}

	public Hash getOutportStorage() {
		return guiNode.getOutportStorage();
	}

	public void replaceGUIData(GUINode n) {
		guiNode.replaceGUIData(n);
	}

	public boolean hasConnectedPorts() {
		return guiNode.hasConnectedPorts();
	}

	public void createExportedPorts(Scene3DProperties props) {
		guiNode.createExportedPorts(props);
	}

	public void setPortNumbers(IntWrapper nrOfInports, IntWrapper nrOfOutports) {
		guiNode.setPortNumbers(nrOfInports, nrOfOutports);
	}

	public void createPlayerPortFieldMap(int nodeNr, PortFieldMap inportFieldMap,
			PortFieldMap outportFieldMap) {
		guiNode.createPlayerPortFieldMap(nodeNr, inportFieldMap, outportFieldMap);
	}

	/**
	 * Exceptions raised by the helper while writing or reading reach the caller unchanged.
	 */
	public void writeGUIData(DataOutputStream data, GUIW3FFileWriter f)
			throws Exception {
		guiNode.writeGUIData(data, f);
	}

	public void readGUIData(DataInputStream data, Scene3DProperties props,
			GUIParser parser)
			throws Exception {
		guiNode.readGUIData(data, props, parser);
	}

	public void setPortsExported(boolean val) {
		guiNode.setPortsExported(val);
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

	public void setVisiblyMarked(boolean hasVisibleMarks) {
		guiNode.setVisiblyMarked(hasVisibleMarks);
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

	public String toString() {
		return guiNode.toString();
	}

	public void print(PrintStream out) {
		guiNode.print(out);
	}

}
