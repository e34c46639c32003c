/*
 * Models an image-texture scene node, storing its five field values (image, two repeat flags and
 * two URL fields) in the base X3DDefaultNode under the index constants declared here. Every
 * GUINode method just calls the same method on a GUINodeImpl created in the constructor, so port
 * hashes, export flag, GUI name, marks and GUI data persistence are kept there. clone and
 * createUSEInstance both rebuild the field array field by field and construct a new node with the
 * same name.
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

public class ImageTexture
	extends X3DDefaultNode
	implements GUINode {

	/**
	 * Indices 0 to 4 into the field array; nrOfFields, 5, is their count.
	 */
	public final static int image     	= 0;
	public final static int repeatS	= 1;
	public final static int repeatT	= 2;
	public final static int url	    	= 3;
	public final static int alphaurl  	= 4;
	public final static int nrOfFields	= 5;

	private GUINode guiNode;

	/**
	 * Type code 20 goes to the base class; the helper is then bound to this node and its li and lo
	 * port hashes.
	 */
	public ImageTexture(final String name, final X3DField[] fields, final Hash li, final Hash lo) {
		// node type
		super(name, 20, fields);
		guiNode = new GUINodeImpl(this, li, lo);
	}

	/**
	 * Leaves both port hashes null for the helper.
	 */
	public ImageTexture(final String name, final X3DField[] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Both the array and the cast require every cloned field to be a GUIField; the new node's
	 * helper is created fresh with null hashes.
	 */
	public Object clone() {
		GUIField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = (GUIField) getField(i).clone();
		}
		return new ImageTexture(getName(), fields);
	}

	public X3DNode createUSEInstance() {
		// An element that is not a GUIField cannot be stored in this array and raises
		// ArrayStoreException.
		X3DField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = getField(i).createUSEInstance();
		}
		return new ImageTexture(getName(), fields);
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

	/**
	 * The string form comes from the helper, not from X3DDefaultNode.
	 */
	public String toString() {
		return guiNode.toString();
	}

	public void print(PrintStream out) {
		guiNode.print(out);
	}

}
