/*
 * Renders a 20 by 20 scene holding a 10 by 10 panel at (5, 5), drawn at opacity 0.5. The test
 * checks one pixel inside the panel for blending and one outside it for the white background.
 */
package com.galnotec.player;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import wobs.panel.player.PanelWob;
import wobs.scene.player.SceneWob;

public class SceneWobBaseTest {

	@Test
	public void halfOpaqueAreaBlendsWithBackground() throws Exception {
		SceneWob scene = new SceneWob(null, new WfImage(20, 20, null, 1));
		PanelWob panel = new PanelWob();
		panel.readData(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, (byte) 0xFF, 0, 0 })));
		panel._createTargetArea();
		panel.setBounds(5, 5, 10, 10);
		scene.addChild(panel);
		panel._setOpacity(0.5);
		scene.updateBackground();
		scene.render();
		// Index 10*20+10 = 210 is pixel (10, 10), inside the panel's span of 5 to 14; pixel 0 at
		// (0, 0) lies outside it.
		int p = scene.getStageImage().getPixels()[10 * 20 + 10];
		assertEquals(0xFF, (p >> 16) & 0xFF);
		// The delta of 1 accepts either rounding of the half-way green value.
		assertEquals(0x80, (p >> 8) & 0xFF, 1);
		assertEquals(0xFFFFFF, scene.getStageImage().getPixels()[0] & 0xFFFFFF);
	}
}
