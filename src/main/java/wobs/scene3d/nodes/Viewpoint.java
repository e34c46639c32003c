/*
 * Combines an X3DDefaultNode, built from a name, the fixed number 51 and a field array, with a
 * GUINodeImpl delegate created in the constructor. All GUINode calls, toString and print go
 * unchanged to that delegate, so this class keeps no GUI state of its own. clone and
 * createUSEInstance rebuild the node through the two-argument constructor from copied or derived
 * fields, giving each result a new delegate with null port hashes.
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

public class Viewpoint extends X3DDefaultNode implements GUINode
{
	/**
	 * The delegate is created after the superclass constructor has run, with this node as its
	 * owner and the given port hashes, which may be null.
	 */
	public Viewpoint(String name, X3DField[] fields, Hash inPorts, Hash outPorts)
	{
		super(name, 51, fields);
		this.guiNode = new GUINodeImpl(this, inPorts, outPorts);
	}

	public Viewpoint(String name, X3DField[] fields)
	{
		this(name, fields, null, null);
	}

	/**
	 * Clones each field into a GUIField array of the current field count. A ClassCastException
	 * follows if any clone is not a GUIField. Only the name and fields reach the copy, not the
	 * ports.
	 */
	public Object clone()
	{
		GUIField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = (GUIField)getField(i).clone();
		return new Viewpoint(getName(), fldArr);
	}

	/**
	 * The declared type is X3DField[], but storing into a GUIField[] means each createUSEInstance
	 * result must be a GUIField, or ArrayStoreException is thrown.
	 */
	public X3DNode createUSEInstance()
	{
		X3DField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = getField(i).createUSEInstance();
		return new Viewpoint(getName(), fldArr);
	}

	/**
	 * There are eighteen consecutive constants here, fieldOfView = 0 through rotationCenter = 17.
	 */
	public static final int fieldOfView = 0;
	public static final int jump = 1;
	public static final int orientation = 2;
	public static final int position = 3;
	public static final int description = 4;
	public static final int bindTime = 5;
	public static final int bound = 6;
	public static final int worldYrotation = 7;
	public static final int minHeadAngle = 8;
	public static final int maxHeadAngle = 9;
	public static final int minPitchAngle = 10;
	public static final int maxPitchAngle = 11;
	public static final int minDistance = 12;
	public static final int maxDistance = 13;
	public static final int __zoomFraction = 14;
	public static final int animateJump = 15;
	public static final int animationSpeed = 16;
	public static final int rotationCenter = 17;

	/**
	 * nrOfFields is one past the last index: 17 + 1 = 18.
	 */
	public static final int nrOfFields = 18;

	/**
	 * It is set once in the constructor and not reassigned here. Each GUINode method below depends
	 * on it.
	 */
	private GUINode guiNode;

	public Hash getInportStorage()
	{
		return this.guiNode.getInportStorage();
	}

	public Hash getOutportStorage()
	{
		return this.guiNode.getOutportStorage();
	}

    public void replaceGUIData(GUINode replacer)
	{
		this.guiNode.replaceGUIData(replacer);
	}

    public boolean hasConnectedPorts()
	{
		return this.guiNode.hasConnectedPorts();
	}

	public void createExportedPorts(Scene3DProperties properties)
	{
		this.guiNode.createExportedPorts(properties);
	}

	public void setPortNumbers(IntWrapper inportNo, IntWrapper outportNo)
	{
		this.guiNode.setPortNumbers(inportNo, outportNo);
	}

	public void createPlayerPortFieldMap(int nodeNo, PortFieldMap inMap, PortFieldMap outMap)
	{
		this.guiNode.createPlayerPortFieldMap(nodeNo, inMap, outMap);
	}

	/**
	 * An exception raised by the delegate while writing or reading propagates unchanged to the
	 * caller.
	 */
	public void writeGUIData(DataOutputStream dout, GUIW3FFileWriter writer) throws Exception
	{
		this.guiNode.writeGUIData(dout, writer);
	}

	public void readGUIData(DataInputStream din, Scene3DProperties properties, GUIParser parser) throws Exception
	{
		this.guiNode.readGUIData(din, properties, parser);
	}

	public void setPortsExported(boolean isPortsExported)
	{
		this.guiNode.setPortsExported(isPortsExported);
	}

	public boolean isPortsExported()
	{
		return this.guiNode.isPortsExported();
	}

    public void setGUIName(String guiName)
	{
		this.guiNode.setGUIName(guiName);
	}

	public String getGUIName()
	{
		return this.guiNode.getGUIName();
	}

    public boolean isVisiblyMarked()
	{
		return this.guiNode.isVisiblyMarked();
	}

	public void setVisiblyMarked(boolean isVisibyMarked)
	{
		this.guiNode.setVisiblyMarked(isVisibyMarked);
	}

    public PortFieldMap.NodePortEventSpec[][] getInportListing()
	{
		return this.guiNode.getInportListing();
	}

    public PortFieldMap.NodePortEventSpec[][] getOutportListing()
	{
		return this.guiNode.getOutportListing();
	}

    public GUINode getTouchSensor()
	{
		return this.guiNode.getTouchSensor();
	}

    public boolean hasChildrenField()
	{
		return this.guiNode.hasChildrenField();
	}

	/**
	 * The delegate's toString is used, not the X3DDefaultNode representation.
	 */
	public String toString()
	{
		return this.guiNode.toString();
	}

	public void print(PrintStream out)
	{
		this.guiNode.print(out);
	}
}
