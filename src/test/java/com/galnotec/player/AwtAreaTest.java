package com.galnotec.player;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class AwtAreaTest {

	/**
	 * An event whose handling fails on the helper thread (a mouse event on a wob without a parent) still releases
	 * the helper thread: processEvent returns and the next event is handled.
	 */
	@Test(timeout = 5000)
	public void failedEventReleasesTheHelperThread() throws Exception {
		Core core = new Core();
		core.awtComponent = new Container();
		Wob wob = new Wob();
		wob.core = core;
		AwtArea area = new AwtArea(wob);
		final int[] resized = new int[1];
		area.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				resized[0]++;
			}
		});
		area.processEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		area.processEvent(new ComponentEvent(area, ComponentEvent.COMPONENT_RESIZED));
		assertEquals(1, resized[0]);
	}
}
