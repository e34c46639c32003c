/*
 * Abstract base for the scene tree panels. It wraps a JTree over a given root in a titled,
 * scrollable panel and gives subclasses access to the tree and its DefaultTreeModel. Subclasses
 * fill the tree and implement rebuild, which refresh calls before telling the model that the whole
 * structure changed. A mouse listener re-fires selection on single clicks, and refreshNode finds a
 * node by its user object and tells the model it changed.
 */
package wobs.scene3d.gui.trees;

import com.galnotec.gui.misc.LowHighBorder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.util.Utils;

public abstract class TreePanel extends JPanel {
	JTree tree;

	public TreePanel(DefaultMutableTreeNode dtmNode, String title) {
		super(new BorderLayout());
		Utils.enterScope();
		tree=new JTree(dtmNode);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setCellRenderer(new Scene3DTreeRenderer());
		tree.setShowsRootHandles(true);
		// Row 0 is still the root at this point, so expanding it before hiding the root makes the
		// root's children show as the top level rows.
		tree.expandPath(tree.getPathForRow(0));
		tree.setEditable(false);
		tree.setRootVisible(false); 
		tree.setScrollsOnExpand(true);
		this.setBorder(BorderFactory.createEtchedBorder());
		JLabel	label = new JLabel(title);
		label.setBorder(BorderFactory.createCompoundBorder(new LowHighBorder(false, true), BorderFactory.createEmptyBorder(2, 2, 0, 2)));
		JScrollPane tsp=new JScrollPane(tree);
		tsp.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		// The label and the scroll pane are placed by BorderLayout constraint strings produced by
		// decode.
		add(decode(""), label); //$NON-NLS-1$
		add(decode(""), tsp); //$NON-NLS-1$
		setPreferredSize(new Dimension(200,150));
		MouseAdapter ma=new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Acts only on single clicks over a row with exactly one path selected; clearing
                // and restoring that path makes listeners see a selection change even when the
                // clicked row was already selected.
                if(tree.getRowForLocation(e.getX(), e.getY()) != -1 && e.getClickCount() == 1) {
                	TreePath[] tp=tree.getSelectionPaths();
                	if (tp!=null && tp.length==1) {
                		tree.clearSelection(); // this is to ensure we get ValueChanged event
                		tree.setSelectionPaths(tp); 
                	}
                }
            }
		};
		tree.addMouseListener(ma);
		Utils.exitScope();
	}
	
	public void addSelectionListener(TreeSelectionListener treeSelectionListener) {
		tree.setFocusable(true);
		tree.addTreeSelectionListener(treeSelectionListener);
	}

	public void focusTree() {
		tree.requestFocus();
	}


	public DefaultTreeModel getTreeModel() {
		return (DefaultTreeModel)(tree.getModel());
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Looks the node up by user object; if no tree node matches, findNode yields null.
	 */
	public void refreshNode(GUINode node) {
		((DefaultTreeModel)tree.getModel()).nodeChanged(findNode(node));
	}

	/**
	 * rebuild has to keep the model's root object, since the structure change is reported on the
	 * root fetched after it.
	 */
	public final void refresh() {
		rebuild();
		((DefaultTreeModel)tree.getModel()).nodeStructureChanged((TreeNode) tree.getModel().getRoot());
	}
	
	protected abstract void rebuild();

	private TreeNode findNode(GUINode node) {
		return searchNode(node,(TreeNode)((DefaultTreeModel)tree.getModel()).getRoot());
	}

	/**
	 * Depth-first pre-order search that compares user objects with equals and returns the first
	 * match, or null. Each visited node must be a DefaultMutableTreeNode with a non-null user
	 * object.
	 */
	private TreeNode searchNode(GUINode node, TreeNode sRoot) {
		if (((DefaultMutableTreeNode)sRoot).getUserObject().equals(node)) return sRoot;
		else for (int i=0;i<sRoot.getChildCount();i++) {
			TreeNode result=searchNode(node,sRoot.getChildAt(i));
			if (result!=null) return result;
		}
		return null;
	}

	/**
	 * ShapeTreePanel.showSelectedObjectDialog needs this to be true.
	 */
	public boolean hasSelection() {
		return (getTree().getLeadSelectionPath()!=null);
	}


	/**
	 * The same five-key XOR scheme as in the shape panel, with its own keys; applying it twice
	 * returns the input.
	 */
	private static String decode(String str) {
		char[] in=str.toCharArray();
		int pl=in.length;
		for (int i=0;i<pl;i++) {
			char ch=in[i];
			int t;
			switch (i%5) {
				case 0: t=88;break;
				case 1: t=35;break;
				case 2: t=116;break;
				case 3: t=50;break;
				default: t=45;break;
			}
			in[i]=(char)(ch ^ t);
		}
		return new String(in);
	}

}
