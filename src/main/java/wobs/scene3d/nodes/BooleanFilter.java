/*
 * Defines a four-field scene node whose values sit in the inherited X3DDefaultNode while its
 * editor-side GUINode work, such as port numbering, port maps, exporting, names and GUI data, is
 * forwarded to a GUINodeImpl delegate built around the node. clone and createUSEInstance each
 * produce a new node with the same name from per-field copies.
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

public class BooleanFilter extends X3DDefaultNode implements GUINode {

	/**
	 * Consecutive indices 0 to 3, and nrOfFields, 4, is one past the highest.
	 */
	public static final int set_boolean = 0;
	public static final int inputFalse = 1;
	public static final int inputNegate = 2;
	public static final int inputTrue = 3;
	public static final int nrOfFields = 4;

	/**
	 * The only GUI-side state of the class. It is created once in the main constructor and
	 * receives this node.
	 */
	private GUINode guiNodeImpl;

	/**
	 * The fixed integer 58 goes to the superclass together with name and fields, and only then is
	 * the delegate built.
	 */
	public BooleanFilter(String name, X3DField [] fields, Hash inportStorage, Hash outportStorage) {
		super(name, 58, fields);
		this.guiNodeImpl = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	/**
	 * Both port storages are null here. clone and createUSEInstance rely on this constructor, so
	 * copies never get the source's storages.
	 */
	public BooleanFilter(String name, X3DField [] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Clones each field, casts it to GUIField and wraps the array in a new same-named node. A
	 * non-GUIField clone throws ClassCastException. With 4 fields, i goes 0 to 3.
	 */
	public Object clone() {
		GUIField [] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fields[i] = (GUIField)getField(i).clone();
		return new BooleanFilter(getName(),fields);
	}

	/**
	 * Builds the USE-reference node from each field's createUSEInstance result. The array is
	 * created as GUIField[], so any other element type throws ArrayStoreException.
	 */
	public X3DNode createUSEInstance() {
		X3DField [] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fields[i] = getField(i).createUSEInstance();
		return new BooleanFilter(getName(),fields);
	}

	/**
	 * All methods below forward unchanged to guiNodeImpl, so their results and exceptions are
	 * GUINodeImpl's.
	 */
	public Hash getInportStorage() { return guiNodeImpl.getInportStorage(); }
	public Hash getOutportStorage() { return guiNodeImpl.getOutportStorage(); }

	public void replaceGUIData(GUINode src) { guiNodeImpl.replaceGUIData(src); }
	public boolean hasConnectedPorts() { return guiNodeImpl.hasConnectedPorts(); }
	public void createExportedPorts(Scene3DProperties scene3DProps) { guiNodeImpl.createExportedPorts(scene3DProps); }
	public void setPortNumbers(IntWrapper portNumber, IntWrapper eventNumber) { guiNodeImpl.setPortNumbers(portNumber, eventNumber); }
	public void createPlayerPortFieldMap(int level, PortFieldMap inportFieldMap, PortFieldMap outportFieldMap) { guiNodeImpl.createPlayerPortFieldMap(level, inportFieldMap, outportFieldMap); }
	public void writeGUIData(DataOutputStream out, GUIW3FFileWriter w3fWriter) throws Exception { guiNodeImpl.writeGUIData(out, w3fWriter); }
	public void readGUIData(DataInputStream in, Scene3DProperties scene3DProps, GUIParser w3fParser) throws Exception { guiNodeImpl.readGUIData(in, scene3DProps, w3fParser); }
	public void setPortsExported(boolean exported) { guiNodeImpl.setPortsExported(exported); }
	public boolean isPortsExported() { return guiNodeImpl.isPortsExported(); }
	public void setGUIName(String guiName) { guiNodeImpl.setGUIName(guiName); }
	public String getGUIName() { return guiNodeImpl.getGUIName(); }
	public boolean isVisiblyMarked() { return guiNodeImpl.isVisiblyMarked(); }
	public void setVisiblyMarked(boolean visiblyMarked) { guiNodeImpl.setVisiblyMarked(visiblyMarked); }
	public NodePortEventSpec [][] getInportListing() { return guiNodeImpl.getInportListing(); }
	public NodePortEventSpec [][] getOutportListing() { return guiNodeImpl.getOutportListing(); }
	public GUINode getTouchSensor() { return guiNodeImpl.getTouchSensor(); }
	public boolean hasChildrenField() { return guiNodeImpl.hasChildrenField(); }
	public String toString() { return guiNodeImpl.toString(); }
	public void print(PrintStream ps) { guiNodeImpl.print(ps); }

}
