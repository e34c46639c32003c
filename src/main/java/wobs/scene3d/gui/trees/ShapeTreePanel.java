/*
 * Builds and maintains a tree of the scene's shape nodes. A shape node here is one of type 39
 * whose node at index 1 has type 21 and whose field 5 has no routes. buildTree walks the GUI scene
 * with collectShapes, which adds matching nodes and nests shapes found beside a shape under that
 * shape. organizeChildren then reorders the result, and rebuild reruns both steps on the existing
 * root. The panel's selection listener clears any new selection, and showSelectedObjectDialog
 * opens an object dialog for the lead selected node.
 */
package wobs.scene3d.gui.trees;

import com.galnotec.gui.WF;

import javax.swing.JDialog;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import wobs.scene3d.Messages;
import wobs.scene3d.ObjectSelectionDialog;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

public class ShapeTreePanel extends TreePanel implements TreeSelectionListener {
	private static final long serialVersionUID = 7382003092453824930L;

	public ShapeTreePanel(Scene3DDataModel dataModel) {
		super(buildTree(dataModel.getGuiScene()), Messages.getString(decode(""))); //$NON-NLS-1$
		Utils.enterScope();
		Utils.exitScope();
	}

	/**
	 * Requires a lead selection path, which hasSelection reports; the user object of its last
	 * component must be a GUINode, and it is handed to the dialog with the tree and the owner.
	 */
	public void showSelectedObjectDialog(JDialog owner) {
		WF.showCenteredWindow(new ObjectSelectionDialog(getTree(),(GUINode)((DefaultMutableTreeNode) getTree().getLeadSelectionPath().getLastPathComponent()).getUserObject(),owner));
	}

	public static final DefaultMutableTreeNode buildTree(GUINode scene) {
		DefaultMutableTreeNode tree=new DefaultMutableTreeNode(scene);
		collectShapes(scene,tree);
		organizeChildren(tree);
		return tree;
	}
	
	/**
	 * Recursive step: matches found under n are added to tree, a shape match becomes a leaf, and
	 * its subtree is not searched further.
	 */
	private static final void collectShapes(GUINode n, DefaultMutableTreeNode tree) {
		// type 39 with a type 21 node at index 1 and no routes on field 5
		if (n.getType()==39 && n.getNode(1).getType()==21 && n.getField(5).getRoutesCount()==0) {
   			// When a shape's siblings are recursed under the shape's own tree node, the shape
   			// itself comes back through here, and this check keeps it from being added under
   			// itself.
   			if (n.equals(tree.getUserObject())) return;
   			tree.add(new DefaultMutableTreeNode(n));
   			return; // we don't need to search shape children for other shapes
   		} else if (n.hasChildrenField()) {
   			// Only the first matching direct child becomes shapeNode; the remaining children are
   			// later collected beneath it rather than beneath tree.
   			DefaultMutableTreeNode shapeNode=null;
   			X3DNode[] children=n.getChildren();
   			for (int i=0;i<children.length;i++) {
   				if (children[i].getType()==39 && children[i].getNode(1).getType()==21 &&
   					children[i].getField(5).getRoutesCount()==0) {
   					shapeNode=new DefaultMutableTreeNode(children[i]);
   					tree.add(shapeNode);
   					break;
   				}
   			}
   			// With no direct shape child, look inside a type 19 child whose name is n's name plus
   			// a fixed suffix; the first shape there becomes shapeNode, and its siblings in that
   			// child are collected under it.
   			if (shapeNode==null) {
    			children=n.getChildren();
    			for (int i=0;i<children.length;i++) { // collect shapes in non-shape children
    				if (children[i].getType()==19 && children[i].getName().equals(n.getName()+decode(""))) { //$NON-NLS-1$
    					X3DNode[] childrens=children[i].getChildren();
    					if (childrens==null) continue;
    					for (int j=0;j<childrens.length;j++) {
    						if (childrens[j].getType()==39 && childrens[j].getNode(1).getType()==21 && 
    							childrens[j].getField(5).getRoutesCount()==0) {
    			   				shapeNode=new DefaultMutableTreeNode(childrens[j]);
    			   				tree.add(shapeNode);
       			   				for (int k=0;k<childrens.length;k++) {
       			   					if (k!=j)
       			   						collectShapes((GUINode)childrens[k], shapeNode);
       			   				}
    			   				break;
    			   			}
    					}
    				}
    			}
   			}
   			children=n.getChildren();
   			for (int i=0;i<children.length;i++) { // collect shapes in children
   				// Every child is recursed, so deeper shapes hang under shapeNode when one was
   				// found, otherwise under tree.
   				collectShapes((GUINode)children[i],shapeNode!=null ? shapeNode : tree);
   			}
   		}
   	}

	/**
	 * Reorders children in place, depth first. Under a type 50 or 19 node, type 39 children move
	 * to the front, and type 50 or 19 children are organized themselves and then parked at the end
	 * in the order visited. Under a type 54 node, the GUINode children are sorted by toString.
	 */
	private static final void organizeChildren(DefaultMutableTreeNode tree) {
   		GUINode n=(GUINode)tree.getUserObject();
   		if (n.getType()==50 || n.getType()==19) {
   	   		// pos counts the group children already parked at the tail. Example: [A(19), S(39),
   	   		// B(50)]: A moves to the end, giving [S,B,A], and i steps back; S is put at 0; B at
   	   		// i=1 fails 1<3-2 and stays, as does A, so the result is [S,B,A].
   	   		int pos=0;
   			for (int i=0;i<tree.getChildCount();i++){
   				DefaultMutableTreeNode child=(DefaultMutableTreeNode)tree.getChildAt(i);
   				if (child.getUserObject() instanceof GUINode) {
   					GUINode nChild=(GUINode)child.getUserObject();
   					if (nChild.getType()==50 || nChild.getType()==19) {
   						organizeChildren(child);
   						pos++;
   						if (i<tree.getChildCount()-pos) {
   							tree.remove(i);
   							tree.add(child);
   							// The next child has shifted into index i, so it has to be visited
   							// again.
   							i--;
   						}
   					} else if (nChild.getType()==39) {
   						tree.remove(i);
   						tree.insert(child,0);
   					}
   				}
   			}
   		} else if (n.getType()==54) {
  	   		for (int i=0;i<tree.getChildCount();i++) {
   				DefaultMutableTreeNode child=(DefaultMutableTreeNode)tree.getChildAt(i);
   				if (child.getUserObject() instanceof GUINode) {
   					organizeChildren(child);
   					String s=child.toString();
   					// Insertion sort. Example: with children labelled b then a, at i=1 the label b
   					// compares greater than a, so a is reinserted at 0, giving a, b; the entries
   					// j..i-1 shift right, so index i+1 is still the next unvisited child.
   					for (int j=0;j<i;j++) {
   						DefaultMutableTreeNode c2=(DefaultMutableTreeNode)tree.getChildAt(j);
   						if (c2.getUserObject() instanceof GUINode && c2.toString().compareTo(s)>0) {
   							tree.remove(child);
   							tree.insert(child, j);
   							break;
   						}
   					}
   				}
   			}
   		} 
   	}
	
	@Override
	public void rebuild() {
		// Reuses the current root node so the model's root stays the same; refresh in TreePanel
		// then reports the structure change.
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)((DefaultTreeModel)getTree().getModel()).getRoot();
		root.removeAllChildren();
		collectShapes((GUINode)root.getUserObject(),root);
		organizeChildren(root);
	}

	/**
	 * Any event that sets a new lead path has its selection cleared at once; the event raised by
	 * that clearing has a null lead and is ignored.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (e.getNewLeadSelectionPath()!=null) {
			getTree().clearSelection();
		}
	}
	
	/**
	 * XORs each character with one of five keys chosen by its index modulo 5; XOR with the same
	 * key restores the input, so the routine both encodes and decodes.
	 */
	private static String decode(String str) {
		char[] in=str.toCharArray();
		int pl=in.length;
		for (int i=0;i<pl;i++) {
			char ch=in[i];
			int t;
			switch (i%5) {
				case 0: t=31;break;
				case 1: t=47;break;
				case 2: t=125;break;
				case 3: t=73;break;
				default: t=6;break;
			}
			in[i]=(char)(ch ^ t);
		}
		return new String(in);
	}

}
