/*
 * Shows the scene's viewpoint nodes (type 51) as a flat list under the scene root and keeps one of
 * them visibly marked as current. buildTree and rebuild collect viewpoints depth first, in scene
 * order. setCurrentNode, updateMarks and updateSelection keep the marks and the tree selection in
 * step with the scene. addViewpoint and removeViewpoint change the list through the
 * DefaultTreeModel so the JTree is notified.
 */
package wobs.scene3d.gui.trees;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import wobs.scene3d.Messages;
import wobs.scene3d.Scene3DDataModel;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

public class ViewpointTreePanel extends TreePanel {
	private static final long serialVersionUID = 1975729167784175423L;
	/**
	 * Used to set the scene's viewpoint when the marked one is removed.
	 */
	private Scene3DDataModel model;
	/**
	 * Last node passed to setCurrentNode; updateMarks does not change it.
	 */
	private GUINode currentNode;
	
	public ViewpointTreePanel(Scene3DDataModel dataModel) {
		// The title is picked by comparing string 3 of the scene's node at index 2 with a decoded
		// constant.
		super(buildTree(dataModel.getGuiScene()), dataModel.getGuiScene().getNode(2).getString(3).equals(decode("")) ? Messages.getString(decode("")) : Messages.getString(decode("")));  //$NON-NLS-1$ //$NON-NLS-2$
		Utils.enterScope();
		this.model=dataModel;
		setCurrentNode((GUINode) dataModel.getGuiScene().getViewpoint());
		Utils.exitScope();
	}
	
	/**
	 * Selects each marked child; setSelectionPath replaces the selection, so if several are marked
	 * the last one stays selected.
	 */
	public void updateSelection() {
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)getTree().getModel().getRoot();
		for (int i=0;i<root.getChildCount();i++) {
			if (((GUINode)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject()).isVisiblyMarked()) {
				getTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getChildAt(i)).getPath()));
				((DefaultTreeModel)getTree().getModel()).nodeChanged(root.getChildAt(i));
			}
		}
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Unlike setCurrentNode, the mark follows the viewpoint stored in the root's GUIScene, and
	 * currentNode is left unchanged; all marks are cleared in a first pass so no stale mark
	 * survives.
	 */
	public void updateMarks() {
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)getTree().getModel().getRoot();
		for (int i=0;i<root.getChildCount();i++) {
			GUINode n=(GUINode)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject();
			n.setVisiblyMarked(false);
		}
		for (int i=0;i<root.getChildCount();i++) {
			GUINode n=(GUINode)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject();
			if (n.equals(((GUIScene)root.getUserObject()).getViewpoint())) {
				n.setVisiblyMarked(true);
				((DefaultTreeModel)getTree().getModel()).nodeChanged(root.getChildAt(i));
			}
		}
		this.revalidate();
		this.repaint();
	}
	
	
	public void setCurrentNode(GUINode n) {
		currentNode=n;
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)getTree().getModel().getRoot();
		for (int i=0;i<root.getChildCount();i++) {
			// This local shadows the field, which keeps n. Every listed node is unmarked, and only
			// nodes equal to n are marked again and repainted.
			GUINode currentNode=(GUINode)((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject();
			currentNode.setVisiblyMarked(false);
			if (currentNode.equals(n)) {
				currentNode.setVisiblyMarked(true);
				((DefaultTreeModel)getTree().getModel()).nodeChanged(root.getChildAt(i));
			}
		}
		this.revalidate();
		this.repaint();
	}

	public GUINode getCurrentNode() {
		return currentNode;
	}

	/**
	 * Removes node from both the scene and the tree; the final removal goes through the model,
	 * which notifies the JTree.
	 */
	public void removeViewpoint(GUINode node) {
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)getTree().getModel().getRoot();
		DefaultMutableTreeNode nodeInTree=null;
		// If node occurs more than once, the last matching child is used; with no match the call
		// is logged and nothing is removed.
		for (int i=0;i<root.getChildCount();i++) {
			if (node.equals(((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject())) nodeInTree=(DefaultMutableTreeNode)root.getChildAt(i);
		}
    	if (nodeInTree==null) {
    		Utils.logException(decode(""), new Exception()); //$NON-NLS-1$
    		return;
    	}
    	// The replacement is chosen while nodeInTree is still a child of root: the previous
    	// sibling, or the next one if the node is first. A marked node therefore needs a sibling,
    	// because a null replacement can't give a path.
    	if (node.isVisiblyMarked()) {
    		DefaultMutableTreeNode newSelection=(DefaultMutableTreeNode)root.getChildBefore(nodeInTree);
    		if (newSelection==null) newSelection=(DefaultMutableTreeNode)root.getChildAfter(nodeInTree);
			getTree().setSelectionPath(new TreePath(newSelection.getPath()));
    		model.getGuiScene().setViewpoint((X3DNode)newSelection.getUserObject());
			setCurrentNode((GUINode)newSelection.getUserObject());
    	}
    	((GUIScene)root.getUserObject()).removeChild((X3DNode)node);
		((DefaultTreeModel)getTree().getModel()).removeNodeFromParent(nodeInTree);
	}

	public int getViewpointCount() {
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)getTree().getModel().getRoot();
		return root.getChildCount();
	}

	/**
	 * Appends through the model so the JTree shows the new row, then selects it; the scene itself
	 * is not changed here.
	 */
	public void addViewpoint(GUINode n) {
		DefaultMutableTreeNode dmtn=new DefaultMutableTreeNode(n);
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)getTree().getModel().getRoot();
		((DefaultTreeModel)getTree().getModel()).insertNodeInto(dmtn,root,root.getChildCount());
		getTree().setSelectionPath(new TreePath(dmtn.getPath()));
	}


    private static final DefaultMutableTreeNode buildTree(GUIScene scene) {
    	// Only a type 54 scene is accepted; any other gives a null root.
    	if (scene.getType()!=54) return null;
		DefaultMutableTreeNode tree=new DefaultMutableTreeNode(scene);
		collectViewpoints(scene,tree);
		return tree;
	}

	/**
	 * Type 51 nodes become leaves and their children are not searched; other nodes are searched
	 * depth first, and a null children array is skipped, so viewpoints keep scene order.
	 */
	private static final void collectViewpoints(X3DNode scene, DefaultMutableTreeNode tree) {
    	if (((GUINode)scene).getType()==51) {
			DefaultMutableTreeNode sceneNode=new DefaultMutableTreeNode(scene);
			tree.add(sceneNode);
    	} else {
    		X3DNode[] children=scene.getChildren();
    		if (children!=null) for (int i=0;i<children.length;i++) collectViewpoints(children[i], tree);
    	}
	}
	
   	@Override
   	protected void rebuild() {
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)((DefaultTreeModel)getTree().getModel()).getRoot();
		root.removeAllChildren();
		collectViewpoints((X3DNode)root.getUserObject(),root);
   	}

	/**
	 * Same five-key XOR routine with this class's own keys; running it twice returns the input.
	 */
	private static String decode(String str) {
		char[] in=str.toCharArray();
		int pl=in.length;
		for (int i=0;i<pl;i++) {
			char ch=in[i];
			int t;
			switch (i%5) {
				case 0: t=64;break;
				case 1: t=18;break;
				case 2: t=1;break;
				case 3: t=106;break;
				default: t=72;break;
			}
			in[i]=(char)(ch ^ t);
		}
		return new String(in);
	}

}
