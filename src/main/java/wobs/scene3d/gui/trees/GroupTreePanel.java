/*
 * Lists the scene's top-level type-39 nodes that have routes on field 5, each with one child per
 * route naming the node that owns the route's target. buildTree makes that two-level tree and
 * sortChildren orders the first level by name; rebuild repeats both on the existing root. As a
 * TreeSelectionListener it clears any new selection as soon as it is made.
 */
package wobs.scene3d.gui.trees;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.Utils;

/**
 * Groups tree panel.
 */
public class GroupTreePanel extends TreePanel implements TreeSelectionListener {
    private static final long serialVersionUID = 7382003092453824930L;

	/**
	 *  Creates the tree panel.
	 *
	 * @param dataModel data model object containing scene
	 */
	public GroupTreePanel(Scene3DDataModel dataModel) {
		super(buildTree((X3DScene)dataModel.getGuiScene()),Messages.getString(decodeText("")));		 //$NON-NLS-1$
		
		buildTree((X3DScene)dataModel.getGuiScene());

		Utils.enterScope();
		
		Utils.exitScope();
	}

	private static final DefaultMutableTreeNode buildTree(X3DScene scene) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(scene);
		
		addRoutedNodes(scene,root);
		sortChildren(root);
	
		return root;
	}
	
	/**
	 * Scans only the scene's direct children, without recursion. Route children follow route order
	 * and are not sorted; two routes into the same node give two entries.
	 */
	private static void addRoutedNodes(X3DScene scene, DefaultMutableTreeNode treeNode) {
		X3DNode[] nodes = scene.getChildren();
		for (int i = 0; i < nodes.length; i++) {
			// type 39 with routes on field 5
			if (nodes[i].getType() == 39 && nodes[i].getField(5).getRoutesCount() > 0) {
				DefaultMutableTreeNode gn = new DefaultMutableTreeNode(nodes[i]);
				treeNode.add(gn);
				for (int j = 0; j < nodes[i].getField(5).getRoutesCount(); j++) {
					GUINode rn = (GUINode) nodes[i].getField(5).getRouteAt(j).getParent();
					gn.add(new DefaultMutableTreeNode(rn));
				}
			}
		}
	}

	/**
	 * Sorts one level only: children are copied out, sorted by their user object's toString with
	 * case-sensitive compareTo, then re-added. Collections.sort is stable, so equal names keep
	 * their previous order.
	 */
	private static final void sortChildren(DefaultMutableTreeNode root) {
		List children = new LinkedList();
		Enumeration ch = root.children();
		while (ch.hasMoreElements()) { children.add(ch.nextElement()); }
		Collections.sort(children, new Comparator() {
			public int compare(Object l, Object r) {
				String ln,rn;
				ln = ((GUINode)((DefaultMutableTreeNode)l).getUserObject()).toString();
				rn = ((GUINode)((DefaultMutableTreeNode)r).getUserObject()).toString();
				return ln.compareTo(rn);
			}
		});
		root.removeAllChildren();
		Iterator i = children.iterator();
		while (i.hasNext()) {
			root.add((DefaultMutableTreeNode)i.next());
		}
	}
	
	@Override
	protected void rebuild() {
		// Clears and refills the same root, so the model object held by TreePanel stays valid.
		DefaultMutableTreeNode tr = (DefaultMutableTreeNode)getTreeModel().getRoot();
		tr.removeAllChildren();
		addRoutedNodes((X3DScene)tr.getUserObject(), tr);
		sortChildren(tr);
	}

	/**
	 * Clearing fires another selection event whose new lead path is null, which this check
	 * ignores, so the handler does not re-enter without end.
	 */
	public void valueChanged(TreeSelectionEvent arg0) {
		if (arg0.getNewLeadSelectionPath() != null) {
			getTree().clearSelection();
		}
	}

	/** Decodes an encoded string literal. */
	private static String decodeText(String in) {
		char[] chars = in.toCharArray();
		int len = chars.length;
		// Same XOR scheme as the other panels with its own five constants, cycled by index mod 5.
		for (int i = 0; i < len; i++) {
			int code;
			switch(i % 5) {
			case 0: code = 125; break;
			case 1: code = 79; break;
			case 2: code = 84; break;
			case 3: code = 106; break;
			default: code = 20;
			}
			chars[i] = (char)(chars[i] ^ code);
		}
		return new String(chars);
	}
}
