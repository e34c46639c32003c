/*
 * Defines a scalar interpolator node as four indexed X3D fields plus a GUINodeImpl delegate that
 * handles every GUINode call, along with toString and print. The superclass receives the name, the
 * fixed value 37 and the field array. The delegate is created after that, with a reference back to
 * this node and the port storages given. Copies made by clone and createUSEInstance go through the
 * two-argument constructor, so each copy gets a new delegate with null port storages.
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

public class ScalarInterpolator extends X3DDefaultNode implements GUINode {

	/**
	 * Positions in the fields array counted from 0: fraction is fields[0] and value is fields[3].
	 * Array order must follow these constants, since getField(i) reads by position.
	 */
	public static final int fraction = 0;

	public static final int key = 1;

	public static final int keyValue = 2;

	public static final int value = 3;

	/**
	 * One past the highest index (value is 3, so 4). The constructor does not compare it with the
	 * array length.
	 */
	public static final int nrOfFields = 4;

	/**
	 * Assigned only after X3DDefaultNode's constructor returns, so it is null for any call made
	 * during that constructor.
	 */
	private GUINode guiNode;

	public ScalarInterpolator(String name, X3DField[] fields, Hash inportStorage, Hash outportStorage) {
		// The value 37 is passed through to X3DDefaultNode; each node class here passes its own
		// value.
		super(name, 37, fields);
		guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	public ScalarInterpolator(String name, X3DField[] fields) {
		// Leaves both port storages null.
		this(name, fields, null, null);
	}

	public Object clone() {
		GUIField[] clonedFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			// A field whose clone is not a GUIField makes this cast throw ClassCastException.
			clonedFields[i] = (GUIField) getField(i).clone();
		}
		return new ScalarInterpolator(getName(), clonedFields);
	}

	public X3DNode createUSEInstance() {
		// The runtime array type is GUIField[], so each USE instance must be a GUIField or Java
		// throws ArrayStoreException.
		X3DField[] useFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			useFields[i] = getField(i).createUSEInstance();
		}
		// The USE copy shares this node's name but gets its own delegate.
		return new ScalarInterpolator(getName(), useFields);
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
