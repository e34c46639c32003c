/*
 * Wraps an X3DDefaultNode, built from a name, the fixed number 53 and a field array, together with
 * a GUINodeImpl delegate made in the constructor. Every GUINode method, along with toString and
 * print, forwards unchanged to that delegate. clone and createUSEInstance rebuild the node through
 * the two-argument constructor, so the result gets a new delegate with null port hashes.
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

public class WorldInfo extends X3DDefaultNode implements GUINode
{
	/**
	 * 53 goes to the superclass unchanged. The delegate is built only after that call, with this
	 * node and the given port hashes, which may be null.
	 */
	public WorldInfo(String name, X3DField[] fields, Hash inPorts, Hash outPorts)
	{
		super(name, 53, fields);
		this.guiNode = new GUINodeImpl(this, inPorts, outPorts);
	}

	public WorldInfo(String name, X3DField[] fields)
	{
		this(name, fields, null, null);
	}

	/**
	 * Clones each field into a GUIField array of the current size; a ClassCastException follows if
	 * a clone is not a GUIField. Only the name and fields reach the copy.
	 */
	public Object clone()
	{
		GUIField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = (GUIField)getField(i).clone();
		return new WorldInfo(getName(), fldArr);
	}

	/**
	 * The array is GUIField[] at runtime, so a createUSEInstance result that is not a GUIField
	 * makes the store throw ArrayStoreException.
	 */
	public X3DNode createUSEInstance()
	{
		X3DField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = getField(i).createUSEInstance();
		return new WorldInfo(getName(), fldArr);
	}

	/**
	 * There are only two indices, info = 0 and title = 1, so nrOfFields is 2.
	 */
	public static final int info = 0;
	public static final int title = 1;
	public static final int nrOfFields = 2;

    private GUINode guiNode;

	public Hash getInportStorage()
	{
		return this.guiNode.getInportStorage();
	}

	public Hash getOutportStorage()
	{
		return this.guiNode.getOutportStorage();
	}

    /**
     * The replacer goes to the delegate, and the guiNode field still refers to the same object
     * afterwards.
     */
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
	 * Any exception from the delegate's write propagates to the caller unchanged.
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

	public String toString()
	{
		return this.guiNode.toString();
	}

	/**
	 * Printing is left entirely to the delegate.
	 */
	public void print(PrintStream out)
	{
		this.guiNode.print(out);
	}
}
