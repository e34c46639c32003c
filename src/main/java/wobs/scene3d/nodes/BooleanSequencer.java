/*
 * Defines a six-field scene node that keeps its fields in the inherited X3DDefaultNode and
 * forwards each editor-side GUINode operation to a GUINodeImpl delegate created around it. The
 * copying methods clone and createUSEInstance walk the field list and build a new node with the
 * same name. The remaining one-line methods route ports, names, marking and GUI-data reading and
 * writing to the delegate.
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

public class BooleanSequencer extends X3DDefaultNode implements GUINode {

	/**
	 * Indices 0 to 5 with no gaps, and nrOfFields, 6, is one past the highest.
	 */
	public static final int next = 0;
	public static final int previous = 1;
	public static final int fraction = 2;
	public static final int key = 3;
	public static final int keyValue = 4;
	public static final int value = 5;
	public static final int nrOfFields = 6;

	/**
	 * Set once, in the main constructor, with this node handed to it as owner.
	 */
	private GUINode guiNodeImpl;

	/**
	 * The superclass receives the name, the fixed integer 59 and the fields before guiNodeImpl is
	 * assigned.
	 */
	public BooleanSequencer(String name, X3DField [] fields, Hash inportStorage, Hash outportStorage) {
		super(name, 59, fields);
		this.guiNodeImpl = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	/**
	 * Supplies null for both port storages. Both copying methods below build through it.
	 */
	public BooleanSequencer(String name, X3DField [] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Clones every field into a GUIField array and makes a new node with the same name. A field
	 * clone that is not a GUIField throws ClassCastException. With 6 fields, the loop covers i = 0
	 * to 5.
	 */
	public Object clone() {
		GUIField [] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fields[i] = (GUIField)getField(i).clone();
		return new BooleanSequencer(getName(),fields);
	}

	/**
	 * Takes each field's createUSEInstance result instead of a clone. The GUIField[] runtime type
	 * makes any non-GUIField result throw ArrayStoreException.
	 */
	public X3DNode createUSEInstance() {
		X3DField [] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fields[i] = getField(i).createUSEInstance();
		return new BooleanSequencer(getName(),fields);
	}

	/**
	 * From here to the end each method is a direct forward to guiNodeImpl, which alone determines
	 * results, exceptions and call order.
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
