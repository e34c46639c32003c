/*
 * AudioClip is a scene node of type 2 whose eight fields sit in the X3DDefaultNode base while all
 * GUINode behaviour is forwarded to a GUINodeImpl made in the constructor. The constants map field
 * names to array positions, so startTime is the fourth entry and active the last. clone and
 * createUSEInstance return a new AudioClip with per-field copies and a new delegate that receives
 * null for both port storages.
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

public class AudioClip extends X3DDefaultNode implements GUINode {

	/**
	 * Indices 0 to 7 into the fields array; nrOfFields, 8, counts them and is one past active at
	 * 7.
	 */
	public static final int description=0;
	public static final int loop=1;
	public static final int pitch=2;
	public static final int startTime=3;
	public static final int stopTime=4;
	public static final int url=5;
	public static final int duration=6;
	public static final int active=7;
	public static final int nrOfFields=8;

	/**
	 * Only the constructor assigns it, so each forwarding method works on the same delegate.
	 */
	private GUINode guiDelegate;

	public AudioClip(String name, X3DField[] fields, Hash inportStorage, Hash outportStorage) {
		super(name, 2, fields);
		// The delegate receives this node and the inport and outport storages as given, both null
		// when the two-argument constructor is used.
		guiDelegate=new GUINodeImpl(this, inportStorage, outportStorage);
	}

	public AudioClip(String name, X3DField[] fields) {
		this(name, fields, null, null);
	}

	/**
	 * Cloning each field and casting it to GUIField needs every field to be a GUIField; the copy
	 * goes through the two-argument constructor, so its delegate starts with null storages, not
	 * this node's.
	 */
	public Object clone() {
		GUIField[] fields=new GUIField[getFieldsCount()];
		for(int i=0; i<getFieldsCount(); i++) {
			fields[i]=(GUIField)(getField(i)).clone();
		}
		return new AudioClip(getName(), fields);
	}
	
	/**
	 * Differs from clone only in asking each field for createUSEInstance; results go into a
	 * GUIField[] array, so each has to be a GUIField.
	 */
	public X3DNode createUSEInstance() {
	  X3DField[] fields=new GUIField[getFieldsCount()];
	  for(int i=0; i<getFieldsCount(); i++) {
		fields[i]=(getField(i)).createUSEInstance();
	  }
	  return new AudioClip(getName(), fields);
	}

	/**
	 * This and all following methods pass their call through to guiDelegate unchanged.
	 */
	public Hash getInportStorage() {
		return guiDelegate.getInportStorage();
	}

	public Hash getOutportStorage() {
		return guiDelegate.getOutportStorage();
	}

	public void replaceGUIData(GUINode newData) {
		guiDelegate.replaceGUIData(newData);
	}

	public boolean hasConnectedPorts() {
		return guiDelegate.hasConnectedPorts();
	}

	public void createExportedPorts(Scene3DProperties props) {
		guiDelegate.createExportedPorts(props);
	}

	public void setPortNumbers(IntWrapper inportNumber, IntWrapper outportNumber) {
		guiDelegate.setPortNumbers(inportNumber, outportNumber);
	}

	public void createPlayerPortFieldMap(int nodeNr, PortFieldMap inportFieldMap, PortFieldMap outportFieldMap) {
		guiDelegate.createPlayerPortFieldMap(nodeNr, inportFieldMap, outportFieldMap);
	}

	public void writeGUIData(DataOutputStream out, GUIW3FFileWriter nodeTable) throws Exception {
		guiDelegate.writeGUIData(out, nodeTable);
	}

	public void readGUIData(DataInputStream in, Scene3DProperties props, GUIParser parser) throws Exception {
		guiDelegate.readGUIData(in, props, parser);
	}

	public void setPortsExported(boolean export) {
		guiDelegate.setPortsExported(export);
	}
	
	public boolean isPortsExported() {
		return guiDelegate.isPortsExported();
	}
	
	public void setGUIName(String name) {
		guiDelegate.setGUIName(name);
	}

	public String getGUIName() {
		return guiDelegate.getGUIName();
	}
	
	public boolean isVisiblyMarked() {
		return guiDelegate.isVisiblyMarked();
	}
	
	public void setVisiblyMarked(boolean marked) {
		guiDelegate.setVisiblyMarked(marked);
	}

	public NodePortEventSpec[][] getInportListing() {
		return guiDelegate.getInportListing();
	}

	public NodePortEventSpec[][] getOutportListing() {
		return guiDelegate.getOutportListing();
	}

	public GUINode getTouchSensor() {
		return guiDelegate.getTouchSensor();
	}

	public boolean hasChildrenField() {
		return guiDelegate.hasChildrenField();
	}

	/**
	 * Text output is the delegate's, both for toString and print, not X3DDefaultNode's.
	 */
	public String toString() {
		return guiDelegate.toString();
	}

	public void print(PrintStream out) {
		guiDelegate.print(out);
	}

}
