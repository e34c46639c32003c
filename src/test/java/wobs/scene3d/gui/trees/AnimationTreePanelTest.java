/*
 * Tests AnimationTreePanel. One test checks that buildTree groups four routed TimeSensor-shaped
 * nodes into two root entries, led by a and by d. The other test checks that the mouse handler of
 * TreePanel clears a single selected row on a ctrl-click. Nodes are built as GUI nodes with fixed
 * field layouts, and the panel is allocated without a constructor, with its tree and listener
 * attached by hand.
 */
package wobs.scene3d.gui.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import com.galnotec.project.ProjectTestSupport;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class AnimationTreePanelTest {

	private static GUIField f(int type, int direction, Object value) {
		return new GUIField(type, direction, value);
	}

	private static X3DNode node(String name, int type, X3DField[] fields) {
		return (X3DNode) NodeUtils.newGUINode(name, type, fields, null, null);
	}

	/**
	 * Ten fields in the TimeSensor layout; field 6 is the one routed out below.
	 */
	private static X3DNode sensor(String name) {
		return node(name, 48, new X3DField[] { f(8, 3, new double[] { 2.0 }), f(0, 3, new boolean[] { true }),
				f(0, 3, new boolean[] { true }), f(8, 3, new double[] { 0 }), f(8, 3, new double[] { 0 }), f(8, 2, new double[0]),
				f(7, 2, new float[0]), f(0, 2, new boolean[0]), f(8, 2, new double[0]), f(2, 0, new int[] { 0 }) });
	}

	/**
	 * Time sensors a, b, c, d in this order; a is chained to the later b and d to c: the fraction of b (of c) is
	 * routed to the first target of the fraction of a (of d) and to one more.
	 */
	@Test
	public void sensorChainedToALaterSensorLeavesTheFollowingSensorsGrouped() {
		X3DNode a = sensor("a"), b = sensor("b"), c = sensor("c"), d = sensor("d");
		X3DField[] targetFields = new X3DField[8];
		// Field 1 is a node list and the other seven hold three ints, so target fields 0, 2, 3 and
		// 4 can receive routes.
		for (int i = 0; i < targetFields.length; i++)
			targetFields[i] = i == 1 ? f(14, 3, new X3DNode[0]) : f(10, 3, new int[3]);
		X3DNode target = node("t", 50, targetFields);
		X3DField[] sceneFields = new X3DField[16];
		// Fields 0 to 3 are node lists, 4 and 5 are single node fields and 6 to 14 are floats.
		// Field 15, set next, holds the sensors in the order a, b, c, d.
		for (int i = 0; i < 15; i++)
			sceneFields[i] = i < 6 ? f(i < 4 ? 14 : 3, 3, new X3DNode[0]) : f(7, 3, new float[] { i });
		sceneFields[15] = f(14, 3, new X3DNode[] { a, b, c, d });
		GUIScene scene = (GUIScene) node("", 54, sceneFields);
		// a and b both reach target field 0, and b also reaches field 2. d and c both reach field
		// 3, and c also reaches field 4.
		scene.addRoute(a.getField(6), target.getField(0));
		scene.addRoute(b.getField(6), target.getField(0));
		scene.addRoute(b.getField(6), target.getField(2));
		scene.addRoute(d.getField(6), target.getField(3));
		scene.addRoute(c.getField(6), target.getField(3));
		scene.addRoute(c.getField(6), target.getField(4));

		DefaultMutableTreeNode root = AnimationTreePanel.buildTree(scene);

		// Four sensors give two root entries; the first entry's first child holds a and the
		// second's holds d.
		assertEquals(2, root.getChildCount());
		assertEquals(a, ((DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0)).getUserObject());
		assertEquals(d, ((DefaultMutableTreeNode) root.getChildAt(1).getChildAt(0)).getUserObject());
	}

	@Test
	public void ctrlClickOnTheOnlySelectedRowDeselectsIt() throws Exception {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		root.add(new DefaultMutableTreeNode("a"));
		TreePanel panel = (TreePanel) ProjectTestSupport.allocate(AnimationTreePanel.class);
		panel.tree = new JTree(root);
		panel.tree.setRootVisible(false);
		// TreePanel$1 is the first anonymous class of TreePanel, used here as the tree's mouse
		// listener and built with the panel as its outer instance.
		Constructor handler = Class.forName(TreePanel.class.getName() + "$1").getDeclaredConstructor(TreePanel.class);
		handler.setAccessible(true);
		panel.tree.addMouseListener((MouseListener) handler.newInstance(panel));
		// With the root hidden, row 0 is the only row, and it starts as the sole selection.
		panel.tree.setSelectionRow(0);
		Rectangle row = panel.tree.getRowBounds(0);

		// A ctrl + button-1 press one pixel inside the bounds of row 0.
		panel.tree.dispatchEvent(new MouseEvent(panel.tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK,
				row.x + 1, row.y + 1, 1, false, MouseEvent.BUTTON1));

		// A null result means the tree has no selection left.
		assertNull(panel.tree.getSelectionPaths());
	}
}
