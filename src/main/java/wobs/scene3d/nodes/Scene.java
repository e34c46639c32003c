/*
 * Defines the scene root node on top of X3DScene, holding its settings in an X3D field array
 * addressed by the index constants. These run from background, fog, navigation info and viewpoint
 * through clipping and view speeds up to the children field. All GUINode behaviour, along with
 * toString and print, is forwarded to a GUINodeImpl created after X3DScene's constructor. Unlike
 * the other node classes here, no fixed number is passed up. The delegate field is protected
 * rather than private, so subclasses can reach it.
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
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.IntWrapper;

public class Scene extends X3DScene implements GUINode {

	/**
	 * Positions in the fields array counted from 0. The order must match the array passed in,
	 * because getField(i) reads by position.
	 */
	public static final int _background = 0;

	public static final int _fog = 1;

	public static final int navigationInfo = 2;

	public static final int _viewpoint = 3;

	public static final int headlight = 4;

	public static final int rendering = 5;

	public static final int frontClip = 6;

	public static final int backClip = 7;

	public static final int defaultCreaseAngle = 8;

	/**
	 * Slots 9 and 10 still occupy array positions, so dynamicNormals stays at 11 and children at
	 * 15.
	 */
	public static final int __unused = 9;

	public static final int __unused1 = 10;

	public static final int dynamicNormals = 11;

	public static final int zoomSpeed = 12;

	public static final int panSpeed = 13;

	public static final int rotateSpeed = 14;

	public static final int children = 15;

	/**
	 * One past the highest index: children is 15, so this is 16. It is not checked against the
	 * array length.
	 */
	public static final int nrOfFields = 16;

	/**
	 * Protected, so subclasses see the delegate directly. Like any field it is null until
	 * X3DScene's constructor has returned.
	 */
	protected GUINode guiNode;

	public Scene(String name, X3DField[] fields, Hash inportStorage, Hash outportStorage) {
		// X3DScene takes only the name and fields.
		super(name, fields);
		guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	public Scene(String name, X3DField[] fields) {
		// Port storages default to null for this path and for both copying methods.
		this(name, fields, null, null);
	}

	public Object clone() {
		GUIField[] clonedFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			// The cast throws ClassCastException if a field's clone is not a GUIField.
			clonedFields[i] = (GUIField) getField(i).clone();
		}
		// It always builds a plain Scene, so a subclass that does not override clone gets a Scene
		// rather than its own type.
		return new Scene(getName(), clonedFields);
	}

	public X3DNode createUSEInstance() {
		// Because the runtime array type is GUIField[], a USE instance that is not a GUIField
		// causes an ArrayStoreException.
		X3DField[] useFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			useFields[i] = getField(i).createUSEInstance();
		}
		return new Scene(getName(), useFields);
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
