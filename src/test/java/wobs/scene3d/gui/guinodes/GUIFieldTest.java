/*
 * Checks that GUIField counts MFVec3f values as whole vectors, and that an empty node slot stays
 * null through both clone and USE instance creation.
 */
package wobs.scene3d.gui.guinodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import wobs.scene3d.player.X3DNode;

public class GUIFieldTest {

	@Test
	public void valuesOfAnMFVec3fFieldAreCountedByTheirComponents() {
		GUIField points = new GUIField(21, 3, new int[] { 0, 0, 0, 32768, 0, 0 });
		// Six int components divided by a type size of three give two vectors.
		assertEquals(2, points.getValuesCount() / points.getTypeSize());
	}

	@Test
	public void anEmptyNodeSlotStaysEmptyInCloneAndUseInstance() {
		GUIField empty = new GUIField(3, 3, new X3DNode[1]);
		assertNull(((GUIField) empty.clone()).getNodeArray()[0]);
		assertNull(empty.createUSEInstance().getNodeArray()[0]);
	}
}
