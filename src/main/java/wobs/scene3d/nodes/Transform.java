/*
 * Pairs an X3DDefaultNode, built from a name, the fixed number 50 and a field array, with a
 * GUINodeImpl delegate. Every GUINode method, along with toString and print, passes straight
 * through to that delegate. clone and createUSEInstance rebuild the node from its field count and
 * fields through the short constructor, so the new node starts with a fresh delegate and no port
 * hashes.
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

public class Transform extends X3DDefaultNode implements GUINode
{
	/**
	 * 50 is passed unchanged to the superclass, and the delegate receives this node together with
	 * whatever port hashes the caller gives, null included.
	 */
	public Transform(String name, X3DField[] fields, Hash inPorts, Hash outPorts)
	{
		super(name, 50, fields);
		this.guiNode = new GUINodeImpl(this, inPorts, outPorts);
	}

	public Transform(String name, X3DField[] fields)
	{
		this(name, fields, null, null);
	}

	/**
	 * Each field is cloned into a GUIField array; a clone that is not a GUIField makes the cast
	 * throw ClassCastException. Delegate state such as ports is not copied.
	 */
	public Object clone()
	{
		GUIField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = (GUIField)getField(i).clone();
		return new Transform(getName(), fldArr);
	}

	/**
	 * Because the array's runtime type is GUIField[], every field returned by createUSEInstance
	 * has to be a GUIField, or Java throws ArrayStoreException when it is stored.
	 */
	public X3DNode createUSEInstance()
	{
		X3DField[] fldArr = new GUIField[getFieldsCount()];
		for (int i = 0; i < getFieldsCount(); i++)
			fldArr[i] = getField(i).createUSEInstance();
		return new Transform(getName(), fldArr);
	}

	/**
	 * The indices run from 0 to 7, with children at 1, and nrOfFields = 8 is one past the highest.
	 */
	public static final int center = 0;
	public static final int children = 1;
	public static final int rotation = 2;
	public static final int scale = 3;
	public static final int scaleOrientation = 4;
	public static final int translation = 5;
	public static final int bboxCenter = 6;
	public static final int bboxSize = 7;
	public static final int nrOfFields = 8;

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
     * Only the replacer is passed on. The guiNode field keeps referring to the same delegate.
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

	/**
	 * The caller's IntWrapper objects themselves reach the delegate, so changes it makes to them
	 * are visible to the caller afterwards.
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
	 * The text comes from the delegate's toString, not from the X3DDefaultNode part.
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
