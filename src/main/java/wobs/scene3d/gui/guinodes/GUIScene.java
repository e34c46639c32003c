/*
 * Holds the top-level node of a GUI scene and manages its exported ports, a user-chosen order of
 * stream nodes, and quantization of coordinate and texture-coordinate data. createExportedPorts
 * binds groups of port specs to the port storages of the scene itself and of child nodes 4 and 5,
 * chosen by layout and license type. The list model nodeOrder is rebuilt from createStreamNodeList
 * whenever certain fields change. writeGUIData and readGUIData store that order as indices into
 * the stream node list. The precision setters rewrite each matching node's field 0 from data kept
 * on the node, so lowering and raising precision again can restore detail.
 */
package wobs.scene3d.gui.guinodes;

import com.galnotec.LicenseManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;

import javax.swing.DefaultListModel;

import wobs.scene3d.GUIParser;
import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.PortFieldMap.NodePortEventSpec;
import wobs.scene3d.Scene3DProperties;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.nodes.Scene;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Math3D;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

public class GUIScene extends Scene {
	/**
	 * Bound to the scene's own port storage when hasStandardLayout is true; fallbackPortSpecs
	 * replaces it otherwise.
	 */
	public static final NodePortEventSpec[] mainPortSpecs = new NodePortEventSpec[] {
		new NodePortEventSpec(decodeString(""), -1, 1),
		new NodePortEventSpec(decodeString(""), -1, 2),
		new NodePortEventSpec(decodeString(""), -1, 3),
		new NodePortEventSpec(decodeString(""), -1, 4),
		new NodePortEventSpec(decodeString(""), -1, 5),
		new NodePortEventSpec(decodeString(""), -1, 6),
		new NodePortEventSpec(decodeString(""), -1, 7),
		new NodePortEventSpec(decodeString(""), -1, 8),
		new NodePortEventSpec(decodeString(""), -1, 9),
		new NodePortEventSpec(decodeString(""), -1, 10),
		new NodePortEventSpec(decodeString(""), -1, 11),
		new NodePortEventSpec(decodeString(""), -1, 12),
		new NodePortEventSpec(decodeString(""), -1, 13),
		new NodePortEventSpec(decodeString(""), -1, 14),
		new NodePortEventSpec(decodeString(""), -1, 15),
		new NodePortEventSpec(decodeString(""), -1, 16),
		new NodePortEventSpec(decodeString(""), -1, 17),
		new NodePortEventSpec(decodeString(""), -1, 46),
	};
	
	
	public static final NodePortEventSpec[] fallbackPortSpecs = new NodePortEventSpec[] {
		new NodePortEventSpec(decodeString(""), -1, 1),
		new NodePortEventSpec(decodeString(""), -1, 2),
		new NodePortEventSpec(decodeString(""), -1, 3),
		new NodePortEventSpec(decodeString(""), -1, 4),
		new NodePortEventSpec(decodeString(""), -1, 7),
		new NodePortEventSpec(decodeString(""), -1, 8),
		new NodePortEventSpec(decodeString(""), -1, 9),
		new NodePortEventSpec(decodeString(""), -1, 10),
		new NodePortEventSpec(decodeString(""), -1, 13),
		new NodePortEventSpec(decodeString(""), -1, 14),
		new NodePortEventSpec(decodeString(""), -1, 15),
		new NodePortEventSpec(decodeString(""), -1, 16),
		new NodePortEventSpec(decodeString(""), -1, 17),
		new NodePortEventSpec(decodeString(""), -1, 46),
		new NodePortEventSpec(decodeString(""), -1, 42),
		new NodePortEventSpec(decodeString(""), -1, 41),
		new NodePortEventSpec(decodeString(""), -1, 43),
	};
	

	/**
	 * Bound to child node 5's storage in both layouts.
	 */
	public static final NodePortEventSpec[] nodeFivePortSpecs = new NodePortEventSpec[]  {
		new NodePortEventSpec(decodeString(""), 10, 5),
		new NodePortEventSpec(decodeString(""), 10, 1),
		new NodePortEventSpec(decodeString(""), 10, 2),
		new NodePortEventSpec(decodeString(""), 10, 3),
		new NodePortEventSpec(decodeString(""), 10, 4),
		new NodePortEventSpec(decodeString(""), 10, 6),
		new NodePortEventSpec(decodeString(""), 10, 7),
		new NodePortEventSpec(decodeString(""), 11, 0),
		new NodePortEventSpec(decodeString(""), 11, 5),
		new NodePortEventSpec(decodeString(""), 11, 1),
		new NodePortEventSpec(decodeString(""), 11, 2),
		new NodePortEventSpec(decodeString(""), 11, 3),
		new NodePortEventSpec(decodeString(""), 11, 4),
		new NodePortEventSpec(decodeString(""), 11, 6),
		new NodePortEventSpec(decodeString(""), 11, 7),
		new NodePortEventSpec(decodeString(""), 9, 1),
		new NodePortEventSpec(decodeString(""), 9, 0),
		new NodePortEventSpec(decodeString(""), 9, 2),
		new NodePortEventSpec(decodeString(""), 8, 1),
		new NodePortEventSpec(decodeString(""), 8, 0),
		new NodePortEventSpec(decodeString(""), 5, 1),
		new NodePortEventSpec(decodeString(""), 5, 0),
	};

	
	/**
	 * Bound to node 5 only in the standard layout; licensedExtraPortSpecs is bound as well when
	 * the license type is not 23.
	 */
	public static final NodePortEventSpec[] licensedPortSpecs = new NodePortEventSpec[]  {
		new NodePortEventSpec(decodeString(""), 18, 1),
		new NodePortEventSpec(decodeString(""), 18, 0),
	};
	
	
	public static final NodePortEventSpec[] licensedExtraPortSpecs = new NodePortEventSpec[]  {
		new NodePortEventSpec(decodeString(""), 0, 255),
	};
	

	public static final NodePortEventSpec[] auxPortSpecs = new NodePortEventSpec[] {
		new NodePortEventSpec(decodeString(""), -1, 30),
	};
	
	
	public static final NodePortEventSpec[] nodeFourPortSpecs = new NodePortEventSpec[]  {
		new NodePortEventSpec(decodeString(""), 1, 255),
		new NodePortEventSpec(decodeString(""), 3, 255),
		new NodePortEventSpec(decodeString(""), 0, 255),
		new NodePortEventSpec(decodeString(""), 4, 1),
		new NodePortEventSpec(decodeString(""), 4, 0),
	};
	
	
	public static final NodePortEventSpec[] tailPortSpecs = new NodePortEventSpec[] {
		new NodePortEventSpec(decodeString(""), -1, 44),
		new NodePortEventSpec(decodeString(""), -1, 45),
	};
	
	
	/**
	 * Holds only the four groups bound to the scene's own storage; the groups for nodes 4 and 5
	 * are not listed here.
	 */
	private static final NodePortEventSpec[][] portSpecTable = new NodePortEventSpec[][] {
		mainPortSpecs,
		fallbackPortSpecs,
		auxPortSpecs,
		tailPortSpecs,
	};
	

	public NodePortEventSpec[][] getInportListing() {
		return portSpecTable;
	}

	
	
	private DefaultListModel nodeOrder = new DefaultListModel();
	
	/**
	 * Ports start out exported, so createExportedPorts binds rather than deletes until
	 * setPortsExported changes this.
	 */
	public GUIScene(String name, X3DField[] fields, Hash exportedNodes, Hash USENodes) {
		super(name,fields, exportedNodes, USENodes);
		Utils.enterScope();
		setPortsExported(true);
		Utils.exitScope();
	}
	public GUIScene(String name, X3DField[] fields) {
		this(name, fields, null, null);
	}
	
	
	
	/**
	 * Each field must be a GUIField or the cast fails. The copy goes through the two-argument
	 * constructor, so it has no exported or USE node hashes, and its nodeOrder starts empty.
	 */
	public Object clone() { 
		GUIField[] t = new GUIField[getFieldsCount()];
		for (int i=0;i<getFieldsCount();i++)
			t[i] = (GUIField)getField(i).clone();
		return new GUIScene(getName(),t);
	}
	
	
	
	public X3DNode createUSEInstance() {
		X3DField[] t = new X3DField[getFieldsCount()];
		for (int i=0;i<getFieldsCount();i++)
			t[i] = getField(i).createUSEInstance();
		return new GUIScene(getName(),t);
	}
	
	
	/**
	 * Requires nodes 4 and 5 to be GUINodes. Binding order is main or fallback, node 5 groups,
	 * aux, node 4, tail; when ports are not exported all three storages are cleared instead.
	 */
	public void createExportedPorts(Scene3DProperties properties) {
		Hash iMain = getInportStorage();
		Hash iNodeFive = ((GUINode)getNode(5)).getInportStorage();
		Hash iNodeFour = ((GUINode)getNode(4)).getInportStorage();
		if ( isPortsExported() ) {
			if (hasStandardLayout()) {
				properties.bindPorts(iMain, mainPortSpecs,null);
			}
			else {
				properties.bindPorts(iMain, fallbackPortSpecs,null);
			}
			
			properties.bindPorts(iNodeFive, nodeFivePortSpecs,null);
			if ( hasStandardLayout() ) {
				properties.bindPorts(iNodeFive, licensedPortSpecs, null);		
				if (LicenseManager.getLicenseType()!=23)
					properties.bindPorts(iNodeFive, licensedExtraPortSpecs, null);				
			}
			properties.bindPorts(iMain,auxPortSpecs,null);
			properties.bindPorts(iNodeFour,nodeFourPortSpecs,null);
			properties.bindPorts(iMain,tailPortSpecs,null);
		}
		else {
			properties.deletePorts(iMain);			
			properties.deletePorts(iNodeFive);
			properties.deletePorts(iNodeFour);
		}
	}
	

	/**
	 * Only field types 3 and 14 trigger a rebuild of the stream order.
	 */
	public void onFieldChanged(Object lastAccessor) {
		super.onFieldChanged(lastAccessor);
		if (lastAccessor instanceof X3DField)
			if ( (((X3DField)lastAccessor).getType()==3 || ((X3DField)lastAccessor).getType()==14) && t>=0) {
			rebuildNodeOrder();
		}
	}
	
	
	public boolean hasStandardLayout() {
		return getNode(2).getString(3).equals(decodeString(""));
	}
	
	public boolean hasStandardLayoutCheck() {
		return getNode(2).getString(3).equals(decodeString(""));
	}
	
	public GUINode getGUINode() {
		return (GUINode)guiNode;
	}
	
	public void setGUINode(GUINode node) {
		guiNode = node;
		node.getField(6).set(true);
	}
	
	
	public DefaultListModel getNodeOrder() {
		return nodeOrder;
	}
	
	/**
	 * Keeps nodes already in nodeOrder in their current order, drops those no longer streamed, and
	 * appends new ones in stream order. Example: nodeOrder [C, A] with stream list [A, B, C]
	 * becomes [C, A, B].
	 */
	public void rebuildNodeOrder() {
		ArrayWrapper.Obj curr = createStreamNodeList();
		ArrayWrapper.Obj m = new ArrayWrapper.Obj(1);
		for (int i=0;i<nodeOrder.size();i++)
			if (curr.contains(nodeOrder.get(i)))
				m.add(nodeOrder.get(i));
		for (int i=0;i<curr.size();i++)
			if ( ! m.contains(curr.get(i)) )
				m.add(curr.get(i));
		nodeOrder.clear();
		nodeOrder.setSize(m.size());
		for (int i=0;i<m.size();i++)
			nodeOrder.set(i, m.get(i));
	}
	

	/**
	 * Reads from the node's indices array, not from field 0, so the untruncated values are always
	 * the source. r is the maximum of one plus Math3D.floorLog2 of each magnitude; the shift is
	 * r+1 minus the precision, floored at zero.
	 */
	public void setTexturePrecision(int precision) {
		texturePrecision = precision;
		for (Iterator i=NodeUtils.traverseNodesSkipUSEInstances(this);i.hasNext();) {
			GUINode node = (GUINode)i.next();
			if (node instanceof GUITextureCoordinate) {
				int[] t = node.getIntArray(0);
				int[] indices = ((GUITextureCoordinate)node).indices;
				int r=0;
				for (int j=0;j<indices.length;j++)
					r = Math3D.max(r,1+Math3D.floorLog2(Math3D.abs(indices[j])));
				r = Math3D.nonNegative(r+1-texturePrecision);
				// Shifting right then left clears the low bits: with a shift of 3, 100 becomes 96
				// and -5 becomes -8, since >> keeps the sign.
				for (int j=0;j<indices.length;j++)
					t[j] = indices[j] >> r << r;
				node.getField(0).set(t);
			}
		}
	}

	
	public int getTexturePrecision() {
		return texturePrecision;
	}
	
	
	/**
	 * The shift comes from computeCoordPrecision over field 0 of type-10 nodes and is applied to
	 * each x, y, z triple taken from coordIndex; the loop steps by 3, so t is read as whole
	 * triples and coordIndex must be at least as long.
	 */
	public void setCoordPrecision(int precision) {
		coordPrecision = precision;
		int max = computeCoordPrecision();
		for (Iterator i=NodeUtils.traverseNodesSkipUSEInstances(this);i.hasNext();) {
			GUINode node = (GUINode)i.next();
			if (node instanceof GUICoordinate) {
				int[] t = node.getIntArray(0);
				int[] c = ((GUICoordinate)node).coordIndex;
				int r = Math3D.nonNegative(max+1-precision);
				for (int j=0;j<t.length;j+=3) {
					t[j] = c[j] >> r  << r;
					t[j+1] = c[j+1] >> r  << r;
					t[j+2] = c[j+2] >> r  << r;
				}
				node.getField(0).set(t);
			}
		}
	}

	
	public int getCoordPrecision() {
		return coordPrecision;
	}
	
	
	/**
	 * Returns 0 when no node of type 10 exists or all its values are zero.
	 */
	public int computeCoordPrecision() {
		int r=0;
		for (Iterator i=NodeUtils.traverseNodesSkipUSEInstances(this);i.hasNext();) {
			GUINode node = (GUINode)i.next();
			// coordinate nodes only
			if (node.getType()==10) {
				int[] t =  node.getIntArray(0);
				for (int j=0;j<t.length;j++)
					r = Math3D.max(r,1+Math3D.floorLog2(Math3D.abs(t[j])));
			}
		}
		return r;
	}
	
	
	
	/**
	 * Walks every node including USE instances, so all nodes with the old name are renamed.
	 */
	public void renameNode(String oldName, String newName) {
		for (Iterator i=NodeUtils.traverseNodes(this);i.hasNext();) {
			GUINode node = (GUINode)i.next();
			if (node.getName().equals(oldName))
				((X3DNode)node).name = newName;
		}
	}
	
	
	
	/**
	 * Only names starting with hint are collected; the first free suffix from 0 upward is used.
	 * Example: with "Box 0" and "Box 1" present, hint "Box" gives "Box 2".
	 */
	public String uniqueNodeName(String hint) {
		Hash names = new Hash();
		for (Iterator i=NodeUtils.traverseNodes(this);i.hasNext();) {
			GUINode node = (GUINode)i.next();
			if ( node.getName().startsWith(hint) )
				names.add(node.getName());
		}
		int idx=0;
		while (names.contains(hint + " " + idx))
			idx++;
		return hint + " " + idx;
	}
	
	
	
	@Override
	public void writeGUIData(DataOutputStream s, GUIW3FFileWriter writer) throws Exception {
		super.writeGUIData(s, writer);
		
		// stream order of nodes
		DefaultListModel dlm = getNodeOrder();
		ArrayWrapper.Obj curr = createStreamNodeList();
		// A nodeOrder that is out of step with the stream list aborts the write rather than store
		// a partial order.
		if (dlm.size() != curr.size())
			throw new RuntimeException();
		for (int i=0;i<curr.size();i++) {
			try {
				s.writeInt(curr.indexOf(dlm.get(i)));
			}
			catch (Exception e) {
				// on failure, write the plain index instead
				e.printStackTrace();
				s.writeInt(i);
			}
		}
	}

	
	
	@Override
	public void readGUIData(DataInputStream s, Scene3DProperties project, GUIParser parser) throws Exception {
		super.readGUIData(s, project, parser);

		// stream order of nodes
		ArrayWrapper.Obj curr = createStreamNodeList();
		nodeOrder.clear();
		nodeOrder.setSize(curr.size());
		try {
			for (int i=0;i<curr.size();i++) {
				nodeOrder.set(i, curr.get(s.readInt()));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// restore original order
			for (int i=0;i<curr.size();i++)
				nodeOrder.set(i, curr.get(i));
		}
	}
	
	
	
	
	/**
	 * XORs each character with one of five keys cycled by position modulo 5; applying it twice
	 * returns the input, and the output has the same length as the input.
	 */
	private static String decodeString(String s) {
		final char[] out = s.toCharArray();
		for (int i = 0, j = out.length; i < j; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 102;
					break;
			}
			out[i] ^= key;
		}
		return new String(out);		
	}	

}
