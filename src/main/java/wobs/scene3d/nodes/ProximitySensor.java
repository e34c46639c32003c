/*
 * Defines a proximity-sensor scene node whose data lives in an array of X3D fields addressed by
 * the index constants below. Every GUINode operation, and also toString and print, is forwarded
 * unchanged to a GUINodeImpl built over this node. Java runs the superclass constructor first, so
 * that delegate exists only after X3DDefaultNode has received the name, the fixed value 36 and the
 * fields. clone and createUSEInstance rebuild a node field by field through the two-argument
 * constructor.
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

public class ProximitySensor extends X3DDefaultNode implements GUINode {

	/**
	 * Index constants give each field's position in the array passed to the constructor, counting
	 * from 0 with no gaps, so center is fields[0] and exitTime is fields[7].
	 */
	public static final int center = 0;

	public static final int size = 1;

	public static final int enabled = 2;

	public static final int active = 3;

	public static final int position = 4;

	public static final int orientation = 5;

	public static final int enterTime = 6;

	public static final int exitTime = 7;

	/**
	 * Count of indexed fields, one past the highest index: exitTime is 7, so this is 8. The
	 * constructor does not check the array against it.
	 */
	public static final int nrOfFields = 8;

	/**
	 * Holds all GUI state. It stays null until the superclass constructor returns, so a forwarding
	 * method reached from inside that constructor would dereference null.
	 */
	private GUINode guiNode;

	public ProximitySensor(String name, X3DField[] fields, Hash inportStorage, Hash outportStorage) {
		// The value 36 goes to X3DDefaultNode unchanged; the other node classes here pass
		// different values.
		super(name, 36, fields);
		guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	public ProximitySensor(String name, X3DField[] fields) {
		// Both port storages are null on this path, which clone and createUSEInstance also use.
		this(name, fields, null, null);
	}

	public Object clone() {
		GUIField[] clonedFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			// Each field's clone must be a GUIField, or the cast throws ClassCastException. The
			// copy gets its own new delegate with null port storages instead of sharing this one.
			clonedFields[i] = (GUIField) getField(i).clone();
		}
		return new ProximitySensor(getName(), clonedFields);
	}

	public X3DNode createUSEInstance() {
		// The array's runtime type is GUIField[], so storing a USE instance that is not a GUIField
		// throws ArrayStoreException.
		X3DField[] useFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			useFields[i] = getField(i).createUSEInstance();
		}
		return new ProximitySensor(getName(), useFields);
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
