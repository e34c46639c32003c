/*
 * Checks both node walks of NodeUtils on a Transform-shaped group whose children list holds the
 * same node twice.
 */
package wobs.scene3d.nodes;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;

import org.junit.Test;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;

public class NodeIteratorTest {

	/**
	 * Eight three-int fields, with the children list at field 1.
	 */
	private static GUINode transform(String name, X3DNode[] children) {
		X3DField[] fields = new X3DField[8];
		for (int i = 0; i < fields.length; i++)
			fields[i] = i == 1 ? new GUIField(14, 3, children) : new GUIField(10, 3, new int[3]);
		return NodeUtils.newGUINode(name, 50, fields, null, null);
	}

	/** A node held twice among one group's children (as a player-form USE shares it) is walked at both places once, by both walks. */
	@Test
	public void nodeHeldTwiceAmongTheChildrenIsWalkedTwiceAndTheWalkEnds() {
		X3DNode x = (X3DNode) transform("x", new X3DNode[0]);
		GUINode group = transform("g", new X3DNode[] { x, (X3DNode) transform("y", new X3DNode[0]), x });
		Iterator[] walks = { NodeUtils.traverseNodes(group), NodeUtils.traverseGroupingNodes(group) };
		for (int w = 0; w < walks.length; w++) {
			StringBuilder names = new StringBuilder();
			// The cap of 10 steps stops a walk that never ends; the expected order is the group,
			// then each child in place.
			for (int n = 0; n < 10 && walks[w].hasNext(); n++)
				names.append(((X3DNode) walks[w].next()).getName());
			assertEquals("gxyx", names.toString());
		}
	}
}
