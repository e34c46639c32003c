/*
 * Models an inline scene node with a children field, two bounding-box fields and a url field held
 * by the base X3DDefaultNode. Each GUINode method forwards to a GUINodeImpl that the constructor
 * binds to this node and to the given port hashes, so all ports and GUI settings are stored there.
 * clone gives a field-by-field clone and createUSEInstance a copy built from each field's USE
 * instance, both under the same name.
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

public class Inline
	extends X3DDefaultNode
	implements GUINode {

	/**
	 * Indices 0 to 3 into the field array; nrOfFields, 4, is their count.
	 */
	public final static int children	= 0;
	public final static int bboxCenter	= 1;
	public final static int bboxSize	= 2;
	public final static int url			= 3;
	public final static int nrOfFields	= 4;

	private GUINode guiNode;

	/**
	 * Hands type code 23 and the fields to the base class, then creates the helper with li and lo
	 * as the in- and out-port hashes.
	 */
	public Inline(final String name, final X3DField[] fields, final Hash li, final Hash lo) {
		// node type
		super(name, 23, fields);
		guiNode = new GUINodeImpl(this, li, lo);
	}

	public Inline(final String name, final X3DField[] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Each cloned field is cast to GUIField, so a field of any other type fails here; the copy's
	 * helper starts with null hashes.
	 */
	public Object clone() {
		GUIField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = (GUIField) getField(i).clone();
		}
		return new Inline(getName(), fields);
	}

	public X3DNode createUSEInstance() {
		// A GUIField[] behind an X3DField[] variable: storing a non-GUIField USE instance throws
		// ArrayStoreException.
		X3DField[] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			fields[i] = getField(i).createUSEInstance();
		}
		return new Inline(getName(), fields);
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

	/**
	 * Reading is done by the helper; its exceptions propagate to the caller.
	 */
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

	/**
	 * Printing is left entirely to the helper.
	 */
	public void print(PrintStream out) {
		guiNode.print(out);
	}

}
