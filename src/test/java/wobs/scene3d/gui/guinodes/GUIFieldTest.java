package wobs.scene3d.gui.guinodes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GUIFieldTest {

	@Test
	public void valuesOfAnMFVec3fFieldAreCountedByTheirComponents() {
		GUIField points = new GUIField(21, 3, new int[] { 0, 0, 0, 32768, 0, 0 });
		assertEquals(2, points.getValuesCount() / points.getTypeSize());
	}
}
