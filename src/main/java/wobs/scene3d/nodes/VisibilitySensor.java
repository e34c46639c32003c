/*
 * Builds an X3DDefaultNode from a name, the fixed number 52 and a field array, and attaches a
 * GUINodeImpl delegate in the constructor. Every GUINode method, together with toString and print,
 * forwards to that delegate unchanged. clone and createUSEInstance make new instances through the
 * short constructor, so port hashes and other delegate state start fresh rather than being copied.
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

public class VisibilitySensor extends X3DDefaultNode implements GUINode
{
	/**
	 * The superclass receives 52 as given. The delegate is built afterwards with this node and the
	 * port hashes as passed, which may be null.
	 */
	public VisibilitySensor(String name, X3DField[] fields, Hash inPorts, Hash outPorts)
	{
		super(name, 52, fields);
		this.guiNode = new GUINodeImpl(this, inPorts, outPorts);
	}

	/**
	 * null is passed for both port hashes. clone and createUSEInstance use this form.
	 */
	public VisibilitySensor(String name, X3DField[] fields)
	{
		this(name, fields, null, null);
	}

	/**
	 * Fills a GUIField array with clones of each field. A clone that is not a GUIField fails the
	 * cast with ClassCastException.
	 */
	public Object clone()
	{
		GUIField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = (GUIField)getField(i).clone();
		return new VisibilitySensor(getName(), fldArr);
	}

	/**
	 * The runtime type of the array is GUIField[], so each createUSEInstance result must be a
	 * GUIField or the store throws ArrayStoreException.
	 */
	public X3DNode createUSEInstance()
	{
		X3DField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = getField(i).createUSEInstance();
		return new VisibilitySensor(getName(), fldArr);
	}

	/**
	 * The indices run from 0 to 5, and nrOfFields = 6 is their count.
	 */
	public static final int center = 0;
	public static final int enabled = 1;
	public static final int size = 2;
	public static final int enterTime = 3;
	public static final int exitTime = 4;
	public static final int active = 5;
	public static final int nrOfFields = 6;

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

	/**
	 * The same IntWrapper instances go to the delegate, so the caller sees whatever values it
	 * leaves in them.
	 */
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

	/**
	 * Output comes from the delegate rather than from the X3DDefaultNode part.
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
