/*
 * Defines a script node with three indexed X3D fields and no behaviour of its own. Every GUINode
 * method, along with toString and print, forwards to a GUINodeImpl created right after
 * X3DDefaultNode's constructor receives the name, the fixed value 38 and the fields. clone and
 * createUSEInstance copy or USE-wrap each field in turn and pass the results to the two-argument
 * constructor. Each resulting node therefore has a new delegate with null port storages.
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

public class Script extends X3DDefaultNode implements GUINode {

	/**
	 * Field positions in the array counted from 0, with url at fields[0]. Array order must follow
	 * these constants, because getField(i) reads by position.
	 */
	public static final int url = 0;

	public static final int directOutput = 1;

	public static final int mustEvaluate = 2;

	/**
	 * One past the highest index (mustEvaluate is 2, so 3). The constructor does not enforce it.
	 */
	public static final int nrOfFields = 3;

	/**
	 * Null until the superclass constructor returns, then fixed for the node's lifetime, since
	 * nothing here reassigns it.
	 */
	private GUINode guiNode;

	public Script(String name, X3DField[] fields, Hash inportStorage, Hash outportStorage) {
		// The value 38 reaches X3DDefaultNode unchanged and differs from the value each other node
		// class here passes.
		super(name, 38, fields);
		guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	public Script(String name, X3DField[] fields) {
		// Both port storages are null on this path.
		this(name, fields, null, null);
	}

	public Object clone() {
		GUIField[] clonedFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			// A clone that is not a GUIField makes this cast throw ClassCastException.
			clonedFields[i] = (GUIField) getField(i).clone();
		}
		return new Script(getName(), clonedFields);
	}

	public X3DNode createUSEInstance() {
		// The runtime type GUIField[] makes storing a USE instance that is not a GUIField throw
		// ArrayStoreException.
		X3DField[] useFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			useFields[i] = getField(i).createUSEInstance();
		}
		return new Script(getName(), useFields);
	}

	public Hash getInportStorage() {
		return guiNode.getInportStorage();
	}

	public Hash getOutportStorage() {
		return guiNode.getOutportStorage();
	}

	public void replaceGUIData(GUINode guinode) {
		guiNode.replaceGUIData(guinode);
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

	public void createPlayerPortFieldMap(int nodeNr, PortFieldMap inportFieldMap, PortFieldMap outportFieldMap) {
		guiNode.createPlayerPortFieldMap(nodeNr, inportFieldMap, outportFieldMap);
	}

	public void writeGUIData(DataOutputStream out, GUIW3FFileWriter guiW3fFileWriter) throws Exception {
		guiNode.writeGUIData(out, guiW3fFileWriter);
	}

	public void readGUIData(DataInputStream in, Scene3DProperties props, GUIParser guiParser) throws Exception {
		guiNode.readGUIData(in, props, guiParser);
	}

	public void setPortsExported(boolean b) {
		guiNode.setPortsExported(b);
	}

	public boolean isPortsExported() {
		return guiNode.isPortsExported();
	}

	public void setGUIName(String newname) {
		guiNode.setGUIName(newname);
	}

	public String getGUIName() {
		return guiNode.getGUIName();
	}

	public boolean isVisiblyMarked() {
		return guiNode.isVisiblyMarked();
	}

	public void setVisiblyMarked(boolean b) {
		guiNode.setVisiblyMarked(b);
	}

	public NodePortEventSpec[][] getInportListing() {
		return guiNode.getInportListing();
	}

	public NodePortEventSpec[][] getOutportListing() {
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
