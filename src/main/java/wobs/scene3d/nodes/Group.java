/*
 * Models a grouping scene node whose three fields, children and two bounding-box values, sit in
 * the base X3DDefaultNode, while all GUINode behaviour is handed on to a GUINodeImpl made in the
 * constructor. The class adds no state beyond that helper reference, so ports, GUI name, marks,
 * GUI data input and output, and the string form all come from the helper. Copies are made by
 * rebuilding the field array and calling the two-argument constructor.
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

public class Group
	extends X3DDefaultNode
	implements GUINode {

	/**
	 * Positions in the field array; children is 0 and bboxSize is 2, so nrOfFields is 3.
	 */
	public final static int children	=  0;
	public final static int bboxCenter	=  1;
	public final static int bboxSize	=  2;
	public final static int nrOfFields	=  3;

	/**
	 * Assigned once per construction and never replaced; every forwarding method below goes
	 * through it.
	 */
	private GUINode guiNode;

	/**
	 * Passes type code 19 and the field array to the base class, then creates the helper from this
	 * node and the port hashes li and lo.
	 */
	public Group(final String name, final X3DField[] fields, final Hash li, final Hash lo) {
		// node type
		super(name, 19, fields);
		guiNode = new GUINodeImpl(this, li, lo);
	}

	public Group(final String name, final X3DField[] fields) {
		this(name, fields, null, null);
	}

	/**
	 * The copy is built without port hashes, so it receives a fresh helper; each field must clone
	 * to a GUIField or the cast fails.
	 */
	public Object clone() {
		GUIField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = (GUIField) getField(i).clone();
		}
		return new Group(getName(), fields);
	}

	public X3DNode createUSEInstance() {
		// Declared as X3DField[] but created as GUIField[], so each field's USE instance must be a
		// GUIField to be stored.
		X3DField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = getField(i).createUSEInstance();
		}
		return new Group(getName(), fields);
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
		return guiNode.toString();
	}

	public void print(PrintStream out) {
		guiNode.print(out);
	}

}
