/*
 * Models a font-style scene node: the base X3DDefaultNode holds its field values, addressed by the
 * public index constants, and each GUINode method is forwarded unchanged to a GUINodeImpl created
 * in the constructor. Port storage, exported-port state, the GUI name, visible marks and the
 * reading and writing of GUI data therefore all live in that helper, not here. Copies from clone
 * and createUSEInstance are built through the two-argument constructor, so each copy gets a new
 * helper of its own rather than sharing this one.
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

public class FontStyle
	extends X3DDefaultNode
	implements GUINode {

	/**
	 * Field indices run from 0 to 8 without gaps, so nrOfFields, 9, is both their count and one
	 * past the last index.
	 */
	public final static int family		=  0;
	public final static int horizontal	=  1;
	public final static int justify		=  2;
	public final static int language	=  3;
	public final static int leftToRight	=  4;
	public final static int size		=  5;
	public final static int spacing		=  6;
	public final static int style		=  7;
	public final static int topToBottom	=  8;
	public final static int nrOfFields	=  9;

	private GUINode guiNode;

	/**
	 * Gives the base class 18 as this node's type code, then binds a helper to this node and to
	 * the in- and out-port hashes li and lo.
	 */
	public FontStyle(final String name, final X3DField[] fields, final Hash li, final Hash lo) {
		// node type
		super(name, 18, fields);
		guiNode = new GUINodeImpl(this, li, lo);
	}

	public FontStyle(final String name, final X3DField[] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Clones each field one by one; every field must be a GUIField or the cast throws
	 * ClassCastException.
	 */
	public Object clone() {
		GUIField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = (GUIField) getField(i).clone();
		}
		return new FontStyle(getName(), fields);
	}

	public X3DNode createUSEInstance() {
		// The array is really a GUIField[], so a USE instance of any other field type fails with
		// ArrayStoreException.
		X3DField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = getField(i).createUSEInstance();
		}
		return new FontStyle(getName(), fields);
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
	 * Any exception from the helper while writing passes straight to the caller.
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
