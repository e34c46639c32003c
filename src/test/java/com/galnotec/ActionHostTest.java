package com.galnotec;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.galnotec.project.PortBundle;
import com.galnotec.project.ProjectTestSupport;
import com.galnotec.project.WobModel;

/**
 * Copy when cloning the selection fails. In a test every clone fails: the temporary project's
 * field initializer new ProjectData() needs the state made at start and a hidden property key.
 */
public class ActionHostTest {

	@Test
	public void failedCopyKeepsTheClipboard() throws Exception {
		Vector before = ActionHost.getClipboard();
		WobModel wob = new WobModel();
		wob.setOutPorts(new PortBundle(wob));
		wob.setInPorts(new PortBundle(wob));
		ActionHost host = (ActionHost) ProjectTestSupport.allocate(ActionHost.class);
		ProjectTestSupport.set(host, ActionHost.class, "selection", new Vector(Arrays.asList(wob)));
		try {
			host.updateClipboard();
			fail("copy reported success");
		} catch (RuntimeException e) {
			// reaches the copy action's caller, Swing's event loop
		}
		assertSame(before, ActionHost.getClipboard());
	}
}
