/*
 * Builds a scene node through X3DDefaultNode from a name, the fixed number 49 and a field array,
 * and pairs it with a GUINodeImpl delegate created in the constructor. Every GUINode method here,
 * toString and print included, forwards unchanged to that single delegate. clone and
 * createUSEInstance build new nodes through the two-argument constructor, so each copy gets its
 * own new delegate with null port hashes.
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

public class TouchSensor extends X3DDefaultNode implements GUINode
{
	/**
	 * The superclass constructor runs first, so the delegate is handed this node only after the
	 * X3DDefaultNode part exists.
	 */
	public TouchSensor(String name, X3DField[] fields, Hash inPorts, Hash outPorts)
	{
		super(name, 49, fields);
		this.guiNode = new GUINodeImpl(this, inPorts, outPorts);
	}

	public TouchSensor(String name, X3DField[] fields)
	{
		this(name, fields, null, null);
	}

	/**
	 * Sizes a GUIField array to the current field count and fills it with clones of each field.
	 * The cast throws ClassCastException if a clone is not a GUIField. The name is kept, but port
	 * hashes and other delegate state are not carried over.
	 */
	public Object clone()
	{
		GUIField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = (GUIField)getField(i).clone();
		return new TouchSensor(getName(), fldArr);
	}

	/**
	 * The array is declared X3DField[] but its runtime type is GUIField[], so each result of
	 * createUSEInstance must be a GUIField or the store throws ArrayStoreException.
	 */
	public X3DNode createUSEInstance()
	{
		X3DField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = getField(i).createUSEInstance();
		return new TouchSensor(getName(), fldArr);
	}

	/**
	 * These are consecutive constants from 0 to 7, and nrOfFields is their count, 8, one more than
	 * cursorType = 7.
	 */
	public static final int enabled = 0;
	public static final int hitNormal = 1;
	public static final int hitPoint = 2;
	public static final int hitTexCoord = 3;
	public static final int active = 4;
	public static final int over = 5;
	public static final int touchTime = 6;
	public static final int cursorType = 7;
	public static final int nrOfFields = 8;

    /**
     * It is assigned once in the constructor and never reassigned in this class, so it is non-null
     * for every forwarding call below.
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

	public String toString()
	{
		return this.guiNode.toString();
	}

	public void print(PrintStream out)
	{
		this.guiNode.print(out);
	}
}
