package com.galnotec;

import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.WindowEvent;

import org.junit.Test;

import com.galnotec.project.ProjectTestSupport;
import com.galnotec.project.WobModel;

/** Closing the debugger's dialog ends debugging, which lets a core waiting at a breakpoint go on. */
public class BreakpointPanelTest {

	@Test
	public void closingTheDialogEndsDebugging() throws Exception {
		BreakpointPanel panel = (BreakpointPanel) ProjectTestSupport.allocate(BreakpointPanel.class);
		WobModel wob = new WobModel();
		ProjectTestSupport.set(wob, WobModel.class, "type", WobModel.COMPLEX); // no folder: explore() does nothing
		ProjectTestSupport.set(panel, BreakpointPanel.class, "wob", wob);
		try {
			panel.showDialog();
		} catch (RuntimeException e) { // the panel, made without its constructor, cannot be added to the dialog
		}
		Window[] windows = Window.getWindows();
		Window dialog = windows[windows.length - 1];
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertFalse(BreakpointPanel.debugging);
	}
}
