/*
 * Declares what the GUI layer calls on a scene node. It covers port bookkeeping: inport and
 * outport storage, the export flag, port listings, port numbering and the player port map. It also
 * covers saving and loading binary GUI data, display naming, copying, and reading the node's
 * fields by index. The field getters match the player node classes that the shown implementations
 * extend.
 */
package wobs.scene3d.gui.guinodes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.IntWrapper;

public interface GUINode
{
	/**
	 * The shown implementation passes its inport storage to bindPorts or deletePorts inside
	 * createExportedPorts.
	 */
	public abstract Hash getInportStorage();

	public abstract Hash getOutportStorage();

	public abstract void replaceGUIData(GUINode guinode);

	public abstract boolean hasConnectedPorts();

	public abstract void createExportedPorts(Scene3DProperties scene3dproperties);

	public abstract void setPortNumbers(IntWrapper intwrapper, IntWrapper intwrapper1);

	public abstract void createPlayerPortFieldMap(int i, PortFieldMap portfieldmap, PortFieldMap portfieldmap1);

	public abstract void writeGUIData(DataOutputStream dataoutputstream, GUIW3FFileWriter guiw3ffilewriter)
		throws Exception;

	/**
	 * Implementations read their base data first and then their own values, in the order
	 * writeGUIData wrote them.
	 */
	public abstract void readGUIData(DataInputStream datainputstream, Scene3DProperties scene3dproperties, GUIParser guiparser)
		throws Exception;

	public abstract void setPortsExported(boolean flag);

	public abstract boolean isPortsExported();
	
    public abstract String toString();
    
    public abstract void setGUIName(String s);

    public abstract String getGUIName();

    public abstract boolean isVisiblyMarked();

    public abstract void setVisiblyMarked(boolean flag);

    public abstract NodePortEventSpec[][] getInportListing();

    public abstract NodePortEventSpec[][] getOutportListing();

    public abstract void print(PrintStream printstream);
    
    public abstract GUINode getTouchSensor();
    
    public abstract boolean hasChildrenField();
    
    public abstract Object clone();

    /**
     * Unlike clone, which deep-copies field values, the shown implementations build the node from
     * each field's createUSEInstance.
     */
    public abstract X3DNode createUSEInstance();
	
    public abstract X3DScene getScene();
    
	public abstract X3DNode getParent();

	public abstract X3DNode[] getChildren();

	public abstract int getChildrenIndex();

	public abstract int getType();

	public abstract String getName();

	/**
	 * Getters take a field index; for example, GUICoordinate reads its index list with
	 * getIntArray(0).
	 */
	public abstract boolean getBoolean(int i);

	public abstract int getInt(int i);

	public abstract float getFloat(int i);

	public abstract double getDouble(int i);

	public abstract String getString(int i);

	public abstract X3DNode getNode(int i);

	public abstract X3DNode getNode(String s);

	public abstract boolean[] getBooleanArray(int i);

	public abstract int[] getIntArray(int i);

	public abstract float[] getFloatArray(int i);

	public abstract double[] getDoubleArray(int i);

	public abstract String[] getStringArray(int i);

	public abstract X3DNode[] getNodeArray(int i);

	public abstract Texture3D getImage(int i);

	public abstract int getFieldsCount();

	public abstract int getValuesCount(int i);

	public abstract X3DField getField(int i);
}
