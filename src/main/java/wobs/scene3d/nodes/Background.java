/*
 * Models one scene node type whose field values live in the inherited X3DDefaultNode and whose
 * editor-side GUINode behaviour goes to a GUINodeImpl delegate built around the node. The
 * constructors fill both parts. clone and createUSEInstance make a new node with the same name
 * from per-field copies. The one-line methods pass port, naming, marking and GUI-data work
 * straight to the delegate.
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

public class Background extends X3DDefaultNode implements GUINode {

	/**
	 * Indices run from 0 to 10 with no gaps, and nrOfFields, 11, is one past the highest.
	 */
	public static final int groundAngle = 0;
	public static final int groundColor = 1;
	public static final int backUrl = 2;
	public static final int bottomUrl = 3;
	public static final int frontUrl = 4;
	public static final int leftUrl = 5;
	public static final int rightUrl = 6;
	public static final int topUrl = 7;
	public static final int skyAngle = 8;
	public static final int skyColor = 9;
	public static final int bound = 10;
	public static final int nrOfFields = 11;

	/**
	 * Set once in the main constructor, which hands it this node as its owner.
	 */
	private GUINode guiNodeImpl;

	/**
	 * The superclass gets the name, the fixed integer 3 and the fields before the delegate exists,
	 * so guiNodeImpl is still null during that call.
	 */
	public Background(String name, X3DField [] fields, Hash inportStorage, Hash outportStorage) {
		super(name, 3, fields);
		this.guiNodeImpl = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	/**
	 * Used by clone and createUSEInstance, so copies start with null port storages rather than the
	 * source node's.
	 */
	public Background(String name, X3DField [] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Clones each field and wraps the array in a new node with the same name. A field clone that
	 * is not a GUIField throws ClassCastException. With 11 fields the loop runs i = 0 to 10.
	 */
	public Object clone() {
		GUIField [] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fields[i] = (GUIField)getField(i).clone();
		return new Background(getName(),fields);
	}

	/**
	 * Works like clone but takes each field's createUSEInstance result. The array's runtime type
	 * is GUIField[], so a result that is not a GUIField throws ArrayStoreException.
	 */
	public X3DNode createUSEInstance() {
		X3DField [] fields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fields[i] = getField(i).createUSEInstance();
		return new Background(getName(),fields);
	}

	/**
	 * From here on every method forwards unchanged to guiNodeImpl, which decides the results, the
	 * exceptions and any call order.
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
