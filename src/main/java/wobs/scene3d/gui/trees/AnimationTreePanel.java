/*
 * Builds a Swing tree of the type-48 nodes found in the GUI scene, nested so that a node chained
 * to another sits under it. buildTree first gathers every such node flat under the root with
 * addAnimationNodes, then groupAnimations moves each node that isChainedTo a sibling beneath that
 * sibling and recurses into each child. rebuild runs the same two passes on the existing root
 * after clearing it, so the tree model and its root object are kept. The panel title comes from
 * Messages under a key produced by decodeText.
 */
package wobs.scene3d.gui.trees;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

/**
 * Animations tree panel.
 */
public class AnimationTreePanel extends TreePanel {
	private static final long serialVersionUID = 3631950381320635493L;

	/**
	 *  Creates the tree panel.
	 *
	 * @param dataModel data model object containing scene
	 */
	public AnimationTreePanel(Scene3DDataModel dataModel) {
		super(buildTree(dataModel.getGuiScene()),Messages.getString(decodeText(""))); //$NON-NLS-1$
		Utils.enterScope();
		Utils.exitScope();
	}

	/** Build tree. */
	public static final DefaultMutableTreeNode buildTree(GUINode scene) {		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(scene);
		
		addAnimationNodes(scene,root);
		groupAnimations(root,scene);
		
		return root;
	}

	/**
	 * Counts only top-level entries, so nodes already moved beneath another by groupAnimations are
	 * not included.
	 */
	public int getRootChildCount() {
		return ((DefaultMutableTreeNode)getTree().getModel().getRoot()).getChildCount();
	}

	/**
	 * Depth-first search that attaches every hit directly to the same parent, giving a flat list
	 * in scene order. A matching node is a leaf here, and its own children are not searched. A
	 * null children array ends that branch.
	 */
	private static final void addAnimationNodes(GUINode node, DefaultMutableTreeNode parent) {
		// type 48: time sensor
		if (node.getType() == 48) {			
			parent.add(new DefaultMutableTreeNode(node));
		} else if (node.getChildren() != null) {
			for (int i = 0; i < node.getChildren().length; i++)
				addAnimationNodes((GUINode)node.getChildren()[i],parent);
		}
	}
	
	/**
	 * For each child n1, every other sibling n2 chained to it is moved under n1; add detaches n2
	 * from animRoot, so later siblings shift left by one. Example: children [A,B,C], i=1 (B), j=0
	 * (A) chained: A moves, leaving [B,C]; i drops to 0 so it still names B, and j drops to -1 so
	 * the next pass re-reads slot 0.
	 */
	private static final void groupAnimations(DefaultMutableTreeNode animRoot, GUINode node) {
		for (int i = 0; i < animRoot.getChildCount(); i++) {
			DefaultMutableTreeNode n1 = (DefaultMutableTreeNode)animRoot.getChildAt(i);
			for (int j = 0; j < animRoot.getChildCount(); j++) {
				if (j == i) continue;
				DefaultMutableTreeNode n2 = (DefaultMutableTreeNode)animRoot.getChildAt(j);
				
				// Argument order matters: this asks whether n2 is chained to n1, so n2 becomes the
				// child.
				if (isChainedTo(n2,n1)) {
					n1.add(n2);
					if (j < i) i--;
					j--;
				}				
			}
			groupAnimations(n1,node);
		}
	}
	
	/**
	 * Check if first animation is chained to second animation.
	 * 
	 * @param n1 first node
	 * @param n2 second node
	 */
	private static final boolean isChainedTo(DefaultMutableTreeNode n1, DefaultMutableTreeNode n2) {
		GUINode anim1 = (GUINode)n1.getUserObject(); 
		GUINode anim2 = (GUINode)n2.getUserObject();
		// Field 6 of each node must have at least one route, or the pair is never chained; note
		// a1_j1 belongs to anim2 and a2_j0 to anim1.
		X3DField a1_j1 = anim2.getField(6);
		X3DField a2_j0 = anim1.getField(6);
		if (a1_j1.getRoutesCount() == 0) return false;
		if (a2_j0.getRoutesCount() == 0) return false;
		// very simplified checking for chaining
		// first we must check if anim1 isActive explicitly routed to anim2.isActive or + interpolator
		// i.e. easy case 1: anim1.isActive->anim2.set_startTime or
		// easy case 2: anim1.isActive -> interp1.set_startTime ; interp1.value -> anim2.set_startTime;
		if (a1_j1.getRoutesCount() > a2_j0.getRoutesCount()) {
			// Direct case, tried only when anim2 has strictly more field-6 routes: true if any of
			// them equals anim1's first route.
			X3DField match = a2_j0.getRouteAt(0);
			for (int i = 0; i < a1_j1.getRoutesCount(); i++) {
				if (a1_j1.getRouteAt(i).equals(match)) return true;
			}
		}
		// Indirect case: anim1's first route must end at an interpolator whose field 3 is routed;
		// out22 owns that route's first target.
		GUINode anim2_parent = (GUINode)a2_j0.getRouteAt(0).getParent();
		if (!NodeUtils.isInterpolator(anim2_parent)) return false;
		X3DField out2 = anim2_parent.getField(3);
		if (out2.getRoutesCount() == 0) return false;
		GUINode out22 = (GUINode)out2.getRouteAt(0).getParent();
		// For each interpolator reached from anim2 whose field 3 is routed, each target owner is
		// compared with the ancestors of out22.
		for (int i = 0; i < a1_j1.getRoutesCount(); i++) {
			GUINode inter11 = (GUINode)a1_j1.getRouteAt(i).getParent();
			if (NodeUtils.isInterpolator(inter11)) {
				X3DField out11 = inter11.getField(3);
				if (out11.getRoutesCount() == 0) continue;
				for (int j = 0; j < out11.getRoutesCount(); j++) {
					GUINode out111 = (GUINode)out11.getRouteAt(j).getParent();
					GUINode on = out22;
					// The walk starts at out22's parent, so out22 itself is never compared, and it
					// stops at the node with no parent.
					while((on = (GUINode)on.getParent()) != null) {
						if (on.equals(out111)) return true;						
					}
				}
			}
		}
		return false;
	}

	@Override
	public void rebuild() {
		// Reuses the root's own user object as the scene, so the scene the panel was built for is
		// scanned again.
		DefaultMutableTreeNode treeRoot = (DefaultMutableTreeNode)((DefaultTreeModel)getTree().getModel()).getRoot();
		treeRoot.removeAllChildren();
		addAnimationNodes((GUINode)treeRoot.getUserObject(), treeRoot);
		groupAnimations(treeRoot, (GUINode)treeRoot.getUserObject());
	}

	/** Decodes an encoded string literal. */
	private static String decodeText(String in) {
		char[] chars = in.toCharArray();
		int len = chars.length;
		// Each char is XORed with one of five constants chosen by its index mod 5; length is
		// unchanged, and applying it twice gives back the input.
		for (int i = 0; i < len; i++) {
			int code;
			switch(i % 5) {
			case 0: code = 112; break;
			case 1: code = 50; break;
			case 2: code = 27; break;
			case 3: code = 18; break;
			default: code = 121;
			}
			chars[i] = (char)(chars[i] ^ code);
		}
		return new String(chars);
	}
}
