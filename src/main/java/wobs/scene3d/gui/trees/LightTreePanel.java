/*
 * Gathers type-14 and type-33 nodes, plus the node at getNode(4) of each type-54 node, flat under
 * a root built from the scene, then reorders them with sortLights. addLightNodes stops descending
 * at a type-14 or type-33 node and searches every other node's children. rebuild clears the same
 * root and repeats both steps.
 */
package wobs.scene3d.gui.trees;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

/**
 * Lights tree panel.
 */
public class LightTreePanel extends TreePanel {
    private static final long serialVersionUID = 5267939739116669997L;

	/**
	 *  Creates the tree panel.
	 *
	 * @param dataModel data model object containing scene
	 */
	public LightTreePanel(Scene3DDataModel dataModel) {
		super(buildTree(dataModel.getGuiScene()),Messages.getString(decodeText(""))); //$NON-NLS-1$
		Utils.enterScope();
		
		Utils.exitScope();
	}

	/** Build tree. */
	public static final DefaultMutableTreeNode buildTree(GUINode scene) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(scene);
		addLightNodes(scene, root);
		sortLights(root);
		return root;
	}

	/**
	 * A type-54 node both contributes its getNode(4) entry and has its children searched, since it
	 * is neither type 14 nor 33.
	 */
	private static final void addLightNodes(GUINode gn, DefaultMutableTreeNode parent) {
		
		GUINode node = (GUINode)gn;
		if (node.getType() == 54) {
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(node.getNode(4));
			parent.add(n);
		}
		
		if (node.getType() == 14 || node.getType() == 33) {
			// Skips the node the parent already represents, so a root of type 14 or 33 is not
			// listed under itself.
			if (node.equals(parent.getUserObject())) return;
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(node);
			parent.add(n);
		} else {
			
			X3DNode[] X3DNodes = node.getChildren();
			for (int i = 0; i < X3DNodes.length; i++) {
				addLightNodes((GUINode)X3DNodes[i],parent);
			}
		}	
	}
	
	/** Sort lights in tree. */
	public static final void sortLights(DefaultMutableTreeNode dn) {
		// Only nodes of types 50, 19 and 54 are reordered; children of any other root type keep
		// their collected order.
		GUINode node = (GUINode)dn.getUserObject();
		if (node.getType() == 50
			|| node.getType() == 19) {
			
			// Type-39 children go to the front and type-50/19 children to the end, each sorted
			// recursively; l counts how many have already been moved to the tail. Example:
			// [X(50),Y,Z], i=0: l=1, 0 < 2, so X moves to give [Y,Z,X] and i is reset to 0. When i
			// reaches X at index 2, l=2 and 2 < 1 fails, so it stays and the loop ends.
			int l = 0;			
			for (int i = 0; i < dn.getChildCount(); i++) {
				DefaultMutableTreeNode cn = (DefaultMutableTreeNode)dn.getChildAt(i);
				if (cn.getUserObject() instanceof GUINode) {
					GUINode child = (GUINode)cn.getUserObject();
					if (child.getType() == 50
						|| child.getType() == 19) {
						sortLights(cn);
						l++;
						if (i < dn.getChildCount() - l) {
							dn.remove(i);
							dn.add(cn);
							i--;
						}
					} else if (child.getType() == 39) {
						dn.remove(i);
						dn.insert(cn,0);
					}
				}
			}
		} else if (node.getType() == 54) {
			// Insertion sort by label: each child is sorted recursively, then moved before the
			// first earlier sibling whose name compares greater. The entry equal to
			// node.getNode(4) has its compared name adjusted before the test.
			for (int i =0; i < dn.getChildCount(); i++) {
				DefaultMutableTreeNode ij = (DefaultMutableTreeNode)dn.getChildAt(i);
				if (ij.getUserObject() instanceof GUINode) {
					sortLights(ij);
					GUINode child = (GUINode)ij.getUserObject();
					String n = child.toString();
					if (child.equals(node.getNode(4)))
						n = "" + n;
					for (int j =0; j < i; j++) {
						DefaultMutableTreeNode prev = (DefaultMutableTreeNode)dn.getChildAt(j);
						if (prev.getUserObject() instanceof GUINode) {
							GUINode prev_n = (GUINode)prev.getUserObject();
							String p = prev.toString();
							if (prev_n.equals(node.getNode(4)))
								p = "" + n;
							if (p.compareTo(n) > 0) {
								dn.remove(ij);
								dn.insert(ij,j);
								break;
							}
						}
					}
				}
			}
		}
	}

	/** Rebuild tree. */
	@Override
	protected void rebuild() {
		// Reads the root through the tree's own model so the refill reaches the view that is
		// displayed.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)getTree().getModel()).getRoot();
		root.removeAllChildren();
		addLightNodes((GUINode)root.getUserObject(), root);
		sortLights(root);	
	}
    /**
     * Same XOR scheme with its own five constants, chosen by index mod 5.
     */
    private static String decodeText(String in) {
	char[] chars = in.toCharArray();
	int len = chars.length;
	for (int i = 0; i < len; i++) {
	    int code;
	    switch(i % 5) {
		case 0: code = 8; break;
		case 1: code = 96; break;
		case 2: code = 10; break;
		case 3: code = 61; break;
		default: code = 90;
	    }
	    chars[i] = (char)(chars[i] ^ code);
	}
	return new String(chars);
    }

}
