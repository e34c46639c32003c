/*
 * Models an indexed line-set node whose color, coordinate and index fields are kept by the base
 * X3DDefaultNode at the positions named by the constants. All GUINode methods pass straight
 * through to a GUINodeImpl built in the constructor, which holds the port hashes and every piece
 * of GUI state. New instances from clone or createUSEInstance go through the two-argument
 * constructor, so they share no helper with this node.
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

public class IndexedLineSet
	extends X3DDefaultNode
	implements GUINode {

	/**
	 * Five field positions, 0 to 4; nrOfFields, 5, is their count.
	 */
	public final static int color          = 0;
	public final static int coord          = 1;
	public final static int colorPerVertex = 2;
	public final static int colorIndex     = 3;
	public final static int coordIndex     = 4;
	public final static int nrOfFields     = 5;

	private GUINode guiNode;

	/**
	 * Registers type code 22 with the base class, then creates the helper for this node with the
	 * port hashes li and lo.
	 */
	public IndexedLineSet(final String name, final X3DField[] fields, final Hash li, final Hash lo) {
		// node type
		super(name, 22, fields);
		guiNode = new GUINodeImpl(this, li, lo);
	}

	/**
	 * Same as the four-argument form with null for both port hashes.
	 */
	public IndexedLineSet(final String name, final X3DField[] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Copies each field separately through clone; a field that is not a GUIField makes the cast
	 * throw ClassCastException.
	 */
	public Object clone() {
		GUIField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = (GUIField) getField(i).clone();
		}
		return new IndexedLineSet(getName(), fields);
	}

	public X3DNode createUSEInstance() {
		// The array's element type at runtime is GUIField, so a USE instance of another field type
		// causes ArrayStoreException.
		X3DField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = getField(i).createUSEInstance();
		}
		return new IndexedLineSet(getName(), fields);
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

	public String toString() {
		// Returns the helper's text, so the string shows whatever GUINodeImpl reports rather than
		// the base class's form.
		return guiNode.toString();
	}

	public void print(PrintStream out) {
		guiNode.print(out);
	}

}
