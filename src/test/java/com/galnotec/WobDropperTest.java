/*
 * Runs a WobDropper with no active project in the editor, then checks the drag controller and the
 * layered pane afterwards.
 */
package com.galnotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JLayeredPane;

import org.junit.Test;

import com.galnotec.gui.WF;
import com.galnotec.project.ProjectTestSupport;

/** A drop while no project is open ends the drag. */
public class WobDropperTest {

	@Test
	public void dropWithoutAProjectEndsTheDrag() throws Exception {
		JLayeredPane layers = new JLayeredPane();
		// WF's static fields are set by reflection, so the target object is null.
		ProjectTestSupport.set(null, WF.class, "layeredPane", layers);
		ProjectTestSupport.set(null, WF.class, "activeProject", null);
		WobDragController drag = new WobDragController();
		drag.mouseTrap = WF.activateMouseTrap();
		drag.active = true;
		new WobDropper(drag, null, 10, 10).run();
		assertFalse(drag.active);
		// An empty pane shows that the drop added no component there.
		assertEquals(0, layers.getComponentCount());
	}
}
