/*
 * Defines a rendering-settings node whose values are kept in an X3D field array, with the index
 * constants naming each slot. These cover lightmap, texture filtering, antialiasing, render
 * methods, line and face colours, shadows, measure mode and layer count. The class adds no logic
 * of its own. Everything GUI-related, such as port storage, exported ports, port-field maps, GUI
 * data I/O, display name and marking, is passed to a GUINodeImpl created right after the
 * superclass constructor. clone and createUSEInstance build new nodes through the two-argument
 * constructor, so their copies start with null port storages.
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

public class Rendering extends X3DDefaultNode implements GUINode {

	/**
	 * Slots 0 to 4 hold the lightmap settings. The index order must match the order of the fields
	 * array given to the constructor, because getField(i) reads by position.
	 */
	public static final int lightmapImage = 0;

	public static final int lightmapRepeatS = 1;

	public static final int lightmapRepeatT = 2;

	public static final int lightmapUrl = 3;

	public static final int lightmapAlphaurl = 4;

	/**
	 * Slots 5 to 12 hold texture filtering, antialiasing and render-method settings.
	 */
	public static final int bilinear = 5;

	public static final int mipmapping = 6;

	public static final int mipmapLevels = 7;

	public static final int edgeAntialiasing = 8;

	public static final int antialiasingMethod = 9;

	public static final int defaultRenderMethod = 10;

	public static final int navigationRenderMethod = 11;

	public static final int navRenderOnAnimations = 12;

	/**
	 * Slots 13 to 17 pair a use flag with a colour for lines and for faces.
	 */
	public static final int useLineColor = 13;

	public static final int lineColor = 14;

	public static final int filledFaces = 15;

	public static final int useFaceColor = 16;

	public static final int faceColor = 17;

	/**
	 * Slots 18 to 27 form the shadow group.
	 */
	public static final int shadowOn = 18;

	public static final int shadowBlur = 19;

	public static final int shadowQuality = 20;

	public static final int shadowHeightIntensity = 21;

	public static final int shadowLightHeight = 22;

	public static final int shadowLightX = 23;

	public static final int shadowLightZ = 24;

	public static final int shadowPlaneHeight = 25;

	public static final int shadowPlaneSize = 26;

	public static final int shadowPlane = 27;

	/**
	 * Slots 28 to 37 form the measure-mode group.
	 */
	public static final int measureModeCursor = 28;

	public static final int measureModeLineColor = 29;

	public static final int measureModeTextColor = 30;

	public static final int measureModeBackground = 31;

	public static final int measureModeBorderColor = 32;

	public static final int measureModeFontName = 33;

	public static final int measureModeFontStyle = 34;

	public static final int measureModeFontSize = 35;

	public static final int measureModeUnits = 36;

	public static final int measureModeScaleFactor = 37;

	public static final int maxLayerCount = 38;

	/**
	 * One past the highest index: maxLayerCount is 38, so this is 39. The constructor does not
	 * check the array against it.
	 */
	public static final int nrOfFields = 39;

	/**
	 * Delegate for all GUI behaviour. It is null while X3DDefaultNode's constructor runs and is
	 * set only after that constructor returns.
	 */
	private GUINode guiNode;

	public Rendering(String name, X3DField[] fields, Hash inportStorage, Hash outportStorage) {
		// The value 56 is passed unchanged to X3DDefaultNode and differs from the value each other
		// node class here passes.
		super(name, 56, fields);
		guiNode = new GUINodeImpl(this, inportStorage, outportStorage);
	}

	public Rendering(String name, X3DField[] fields) {
		// Port storages default to null; the copying methods below rely on this constructor.
		this(name, fields, null, null);
	}

	public Object clone() {
		GUIField[] clonedFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			// The cast requires each field's clone to be a GUIField, otherwise a
			// ClassCastException is thrown. The new node does not share this node's delegate.
			clonedFields[i] = (GUIField) getField(i).clone();
		}
		return new Rendering(getName(), clonedFields);
	}

	public X3DNode createUSEInstance() {
		// The array is declared X3DField[] but is created as GUIField[], so any USE instance that
		// is not a GUIField causes an ArrayStoreException.
		X3DField[] useFields = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++) {
			useFields[i] = getField(i).createUSEInstance();
		}
		return new Rendering(getName(), useFields);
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
		// The string form comes from the delegate, not from the superclass.
		return guiNode.toString();
	}

	public void print(PrintStream out) {
		guiNode.print(out);
	}

}
