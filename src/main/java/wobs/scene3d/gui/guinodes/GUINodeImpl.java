/*
 * Holds the port bookkeeping and GUI state that a GUI scene node carries besides its X3D fields:
 * two Hash tables mapping NodePortEventSpec keys to Port objects, plus a marked flag and an
 * exported flag. The node that owns this object is kept in the node field, and name handling,
 * printing and child queries go through it, while the X3DNode accessors declared here just throw
 * Error. setPortNumbers numbers the stored ports from counters shared across nodes.
 * createPlayerPortFieldMap then registers those numbers with the player's field maps. writeGUIData
 * and readGUIData save and restore the same state in one fixed binary layout.
 */
package wobs.scene3d.gui.guinodes;

import com.galnotec.project.Port;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.Messages;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Hash.Enum;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.IntWrapper;

public class GUINodeImpl implements GUINode{

    /**
     * Set through setVisiblyMarked, copied by replaceGUIData and saved as the first boolean of the
     * GUI data.
     */
    private boolean visiblyMarked=false;
    /**
     * Each table maps a NodePortEventSpec to its Port. Both may stay null until a getter or
     * readGUIData creates them, so the other methods check for null before iterating.
     */
    private Hash inportStorage;
    private Hash outportStorage;


    /**
     * Creates an empty table on the first call, so callers such as createExportedPorts
     * implementations always get a non-null Hash to hand to bindPorts.
     */
    public Hash getInportStorage(){
        if(inportStorage == null)
            inportStorage = new Hash();
        return inportStorage;
    }

    public Hash getOutportStorage(){
        if(outportStorage == null)
            outportStorage = new Hash();
        return outportStorage;
    }


    public void createExportedPorts(Scene3DProperties properties){
        //To be overridden as needed by all relevant GUINodes
    }


    /**
     * Each stored port takes the counter's current value and the counter is then incremented, so
     * numbering carries on from one node to the next. With inportNumbers at 4 and two inports, the
     * ports get 4 and 5 and the counter is left at 6. Ports are numbered in the table's
     * enumeration order.
     */
    public void setPortNumbers(final IntWrapper inportNumbers, final IntWrapper outportNumbers){
        if(inportStorage != null){
            final Enum e = inportStorage.elements();
            while(e.hasMoreElements()){
                Port inStPort = (Port)e.nextElement();
                inStPort.setPortNumber(inportNumbers.intValue());
                inportNumbers.increment();
            }
        }
        if(outportStorage != null){
            final Enum e = outportStorage.elements();
            while(e.hasMoreElements()){
                Port outStPort = (Port)e.nextElement();
                outStPort.setPortNumber(outportNumbers.intValue());
                outportNumbers.increment();
            }
        }
    }


    /**
     * Registers each stored port under its port number, with the spec's sub-index, the given node
     * index and the spec's port index. It reads numbers set earlier by setPortNumbers or restored
     * by readGUIData.
     */
    public void createPlayerPortFieldMap(final int nodeIndex,
                                         final PortFieldMap inportFields,
                                         final PortFieldMap outportFields){
        if(inportStorage != null){
            final Enum e = inportStorage.keys();
            while(e.hasMoreElements()){
                final NodePortEventSpec s = (NodePortEventSpec)e.nextElement();
                final Port inStPort = (Port)inportStorage.get(s);
                inportFields.registerFields(inStPort.getPortNumber(), s.portSubIndex,
                                            nodeIndex, s.portIndex);
            }
        }
        if(outportStorage != null){
            final Enum e = outportStorage.keys();
            while(e.hasMoreElements()){
                final NodePortEventSpec s = (NodePortEventSpec)e.nextElement();
                Port outStPort = (Port)outportStorage.get(s);
                outportFields.registerFields(outStPort.getPortNumber(), s.portSubIndex,
                                             nodeIndex, s.portIndex);
            }
        }
    }


    /**
     * True when at least one stored in- or outport has one or more wires. Null entries are
     * skipped, and a missing table counts as having no ports.
     */
    public boolean hasConnectedPorts(){
        boolean retVal = false;
        if(inportStorage != null){
            final Enum e = inportStorage.elements();
            while(e.hasMoreElements()){
                Port inStPort = (Port)e.nextElement();
                if(inStPort != null && inStPort.getAllWires().size() > 0){
                    retVal = true;
                }
            }
        }
        if(outportStorage != null){
            final Enum e = outportStorage.elements();
            while(e.hasMoreElements()){
                Port outStPort = (Port)e.nextElement();
                if(outStPort != null && outStPort.getAllWires().size() > 0){
                    retVal = true;
                }
            }
        }
        return retVal;
    }


    /**
     * False until set. GUIPointLight sets it in its constructor, replaceGUIData copies it,
     * writeGUIData saves it and readGUIData restores it.
     */
    private boolean portsExported;

    public void setPortsExported(final boolean ports){
        portsExported = ports;
    }

    public boolean isPortsExported(){
        return portsExported;
    }


    /**
     * One shared zero-length listing for nodes without port groups; node classes with ports, such
     * as GUIPointLight and GUIRendering, return their own.
     */
    private final static NodePortEventSpec emptyListing[][] = new NodePortEventSpec[0][0];
    public NodePortEventSpec[][] getInportListing(){
        return emptyListing;
    }

    public NodePortEventSpec[][] getOutportListing(){
        return emptyListing;
    }


//GUINode construction helpers-----------------------------------------------------
    public GUINodeImpl(final GUINode node, final Hash aInportStorage, final Hash aOutportStorage){
        // node is the GUI node this object works for. The storage tables may be null here and are
        // then created lazily.
        this.node = node;
        inportStorage = aInportStorage;
        outportStorage = aOutportStorage;
    }

    /**
     * Stores the references returned by guiNode's getters. When those are this class's getters
     * they create empty tables on demand, so both tables are non-null afterwards.
     */
    public void replaceGUIData(final GUINode guiNode){
        inportStorage = guiNode.getInportStorage();
        outportStorage = guiNode.getOutportStorage();
        portsExported = guiNode.isPortsExported();
        visiblyMarked = guiNode.isVisiblyMarked();
    }


//GUINode names--------------------------------------------------------------------
    public void setGUIName(final String name){
        // An unnamed node, or one outside any scene, gets the name assigned directly. Otherwise
        // the change goes through the scene's renameNode with the old and new names.
        if(node.getName().length() <= 0 || (node.getScene() == null))
            ((X3DNode)node).name = name;
        else
            ((GUIScene)node.getScene()).renameNode(node.getName(), name);
    }


    public String getGUIName(){
        String n = node.getName();
        // An empty name falls back to a message looked up through Messages.
        if(n.length() <= 0)
            n = Messages.getString(decodeString(""));
        return n;
    }

    /**
     * Returns the owning node's GUI name, so the text follows that node's getGUIName.
     */
    public String toString(){
        return node.getGUIName();
    }


//GUI W3F file I/O-----------------------------------------------------------------
    public void writeGUIData(final DataOutputStream out,
                             final GUIW3FFileWriter w) throws Exception{
        // The layout is the marked flag, then the exported flag. Inports and then outports follow,
        // each as a count and then name, port index, sub-index and port number per entry.
        // readGUIData reads exactly this order, so the two methods must change together.
        out.writeBoolean(visiblyMarked);
        out.writeBoolean(this.portsExported);

        // A null table is written as count 0, which readGUIData reads back without creating a
        // table.
        out.writeInt((inportStorage == null)? 0: inportStorage.size());
        if(inportStorage != null){
            final Enum e = inportStorage.keys();
            while(e.hasMoreElements()){
                final NodePortEventSpec s = (NodePortEventSpec)e.nextElement();
                Port p = (Port)inportStorage.get(s);
                out.writeUTF(s.portName);
                out.writeInt(s.portIndex);
                out.writeInt(s.portSubIndex);
                out.writeInt(p.getPortNumber());
            }
        }

        out.writeInt((outportStorage == null)? 0: outportStorage.size());
        if(outportStorage != null){
            final Enum e = outportStorage.keys();
            while(e.hasMoreElements()){
                final NodePortEventSpec s = (NodePortEventSpec)e.nextElement();
                final Port p = (Port)outportStorage.get(s);
                out.writeUTF(s.portName);
                out.writeInt(s.portIndex);
                out.writeInt(s.portSubIndex);
                out.writeInt(p.getPortNumber());
            }
        }
    }


    public void readGUIData(final DataInputStream in, final Scene3DProperties properties,
                            final GUIParser parser) throws Exception{
        visiblyMarked = in.readBoolean();
        portsExported = in.readBoolean();

        // A count of zero or less leaves the existing table as it is instead of clearing it.
        final int inporti = in.readInt();
        if(inporti > 0){
            inportStorage = new Hash();
            for(int i = 0; i < inporti; i++){
                // Java evaluates constructor arguments left to right, so the name and the two ints
                // are read in the order writeGUIData wrote them.
                final NodePortEventSpec s =
                new NodePortEventSpec(in.readUTF(), in.readInt(), in.readInt());
                // The saved port number is resolved through getOriginalPort to a Port in the Wob
                // model's in-port collection.
                final Port inStPort = properties._getWobModel().getInPorts()
                .getOriginalPort(in.readInt());
                inportStorage.put(s, inStPort);
            }
        }

        final int outporti = in.readInt();
        if(outporti > 0){
            outportStorage = new Hash();
            for(int i = 0; i < outporti; i++){
                final NodePortEventSpec s =
                new NodePortEventSpec(in.readUTF(), in.readInt(), in.readInt());
                // The saved port number is resolved through getOriginalPort to a Port in the Wob
                // model's out-port collection.
                final Port outStPort = properties._getWobModel().getOutPorts()
                .getOriginalPort(in.readInt());
                outportStorage.put(s, outStPort);
            }
        }
    }


//OTHER-------------------------------------------------------------------
    public boolean isVisiblyMarked(){
        return visiblyMarked;
    }

    public void setVisiblyMarked(final boolean marked){
        visiblyMarked = marked;
    }

    public void print(final PrintStream o){
        // Prints one summary line with the node's type name, name, text and connection state
        // joined by fixed strings. Each field is then printed through GUIField.printField, so
        // every field must be a GUIField.
        o.println(decodeString("")+NodeUtils.getTypeName(node.getType())+decodeString("")+
             node.getName()+decodeString("")+
             node.toString()+decodeString("")+this.hasConnectedPorts());
        for(int i = 0; i < node.getFieldsCount(); i++)
            ((GUIField)node.getField(i)).printField(o);
    }

    public GUINode getTouchSensor(){
        // Children are scanned from last to first, so with several matches the last one in the
        // array is returned. The result is null when there are no children or no match.
        final X3DNode chld[] = this.node.getChildren();
        if(chld != null){
            int l = chld.length;
            while(--l >= 0){
                // 49 is the node type of a TouchSensor
                if(chld[l].getType() == 49)
                    return (GUINode)chld[l];
            }
        }
        return null;
    }

    public boolean hasChildrenField(){
        // A negative children index means the node has no children field.
        return node.getChildrenIndex() < 0? false: true;
    }


    /**
     * The owning node, used for names, type, fields, children and scene. The X3DNode methods below
     * throw Error when called on this object, so that data must be read through node.
     */
    protected GUINode node;

    public X3DField getField(final int index){
        throw new Error();
    }
    public X3DScene getScene(){
        throw new Error();
    }
    public X3DNode[] getChildren(){
        throw new Error();
    }
    public int getChildrenIndex(){
        throw new Error();
    }
    public X3DNode getNode(final int index){
        throw new Error();
    }
    public int getType(){
        throw new Error();
    }
    public String getName(){
        throw new Error();
    }
    public boolean getBoolean(final int index){
        throw new Error();
    }
    public boolean[] getBooleanArray(final int index){
        throw new Error();
    }
    public double getDouble(final int index){
        throw new Error();
    }

    public double[] getDoubleArray(final int index){
        throw new Error();
    }
    public int getFieldsCount(){
        throw new Error();
    }

    public float getFloat(final int index){
        throw new Error();
    }

    public float[] getFloatArray(final int index){
        throw new Error();
    }
    public Texture3D getImage(final int index){
        throw new Error();
    }

    public int getInt(final int index){
        throw new Error();
    }

    public int[] getIntArray(final int index){
        throw new Error();
    }
    public X3DNode[] getNodeArray(final int index){
        throw new Error();
    }
    public String getString(final int index){
        throw new Error();
    }
    public String[] getStringArray(final int index){
        throw new Error();
    }
    public int getValuesCount(final int index){
        throw new Error();
    }
    public X3DNode getParent(){
        throw new Error();
    }
    public Object clone(){
        throw new Error();
    }
    public X3DNode createUSEInstance(){
        throw new Error();
    }

    public X3DNode getNode(final String nodeName){
        throw new Error();
    }

    /**
     * XORs each character with one entry of a five-element key, chosen by the character's position
     * modulo 5, so applying the method twice returns the input.
     */
    private static String decodeString(String what){
        final char[] WT = { 28, 56, 116, 111, 11 };
        final char[] c = what.toCharArray();
        for(int i = 0, l = c.length, w = 0; i < l; i++){
            // Positions 0 to 3 of each cycle use the first four key entries, and position 4 falls
            // to the default case and uses the last entry.
            switch(w++ % WT.length){
                case 0:
                    c[i] ^= WT[0];
                    break;
                case 1:
                    c[i] ^= WT[1];
                    break;
                case 2:
                    c[i] ^= WT[2];
                    break;
                case 3:
                    c[i] ^= WT[3];
                    break;
                default:
                    c[i] ^= WT[4];
                    break;
            }
        }
        return new String(c);
    }
}
