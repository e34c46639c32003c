package com.galnotec.gui;

import com.galnotec.project.WobModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The folders view of the wob explorer: the tree of the project's wobs
 * (sorted by name); selecting a wob opens its contents.
 */
public class FoldersViewPanel extends JPanel {

	final ProjectView view;

	final JTree tree;

	/** True while the tree is changed by the program, not by the user. */
	boolean updating = false;

	private final DefaultTreeModel treeModel;

	public FoldersViewPanel(ProjectView view) {
		super(new BorderLayout());
		this.view = view;
		DefaultMutableTreeNode root = view.getProject().getRootWobModel().getTreeNode();
		sortTree(root);
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new WobTreeCellRenderer(this));
		tree.addTreeSelectionListener(new ProjectTreeSelectionListener(this, view));
		tree.setTransferHandler(new WobTransferHandler(this, tree));
		tree.setDragEnabled(true);
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		add(scrollPane, BorderLayout.CENTER);
	}

	/** Shows the tree node of a newly added child wob. */
	public void addWobNode(WobModel wob) {
		structureChanged((DefaultMutableTreeNode) wob.getTreeNode().getParent());
	}

	/** Takes the tree node of a removed child wob out of the tree. */
	public void removeWobNode(WobModel wob) {
		if (wob.getTreeNode().getParent() != null) {
			updating = true;
			treeModel.removeNodeFromParent(wob.getTreeNode());
			updating = false;
		}
	}

	/** Sorts a renamed wob into its place. */
	public void updateWobNode(WobModel wob) {
		structureChanged((DefaultMutableTreeNode) wob.getTreeNode().getParent());
	}

	/** Shows the changed text of a node. */
	public void refreshNode(TreeNode node) {
		treeModel.nodeChanged(node);
	}

	/** Selects (and shows) the wob whose contents are open. */
	public void selectWobModel(WobModel wob) {
		if (wob.getTreeNode() == null)
			return;
		updating = true;
		TreePath path = new TreePath(wob.getTreeNode().getPath());
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
		updating = false;
	}

	private void structureChanged(DefaultMutableTreeNode parent) {
		if (parent == null)
			return;
		updating = true;
		sortChildren(parent);
		treeModel.nodeStructureChanged(parent);
		tree.expandPath(new TreePath(parent.getPath()));
		WobModel opened = view.getOpenedWobModel();
		if (opened != null && opened.getTreeNode() != null)
			tree.setSelectionPath(new TreePath(opened.getTreeNode().getPath()));
		updating = false;
	}

	private void sortTree(DefaultMutableTreeNode node) {
		sortChildren(node);
		for (Enumeration e = node.children(); e.hasMoreElements();)
			sortTree((DefaultMutableTreeNode) e.nextElement());
	}

	private void sortChildren(DefaultMutableTreeNode parent) {
		List children = new ArrayList();
		for (Enumeration e = parent.children(); e.hasMoreElements();)
			children.add(e.nextElement());
		Collections.sort(children, new WobNameComparator(this));
		parent.removeAllChildren();
		for (int i = 0; i < children.size(); i++)
			parent.add((DefaultMutableTreeNode) children.get(i));
	}
}
