/*
 * Checks that project model pieces do not treat a broken stream as whole. Reading a stream that
 * holds only one null object must leave ProjectData not loadable and make each other reader throw
 * IOException. Writing objects that hold a wob model the writer cannot finish must throw
 * IOException and leave the root's wire count unchanged. A third test checks where a full menu
 * puts a new entry. Pieces whose constructors cannot run here are made with
 * ProjectTestSupport.allocate.
 */
package com.galnotec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.StringTokenizer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import com.galnotec.gui.WF;

import wobs.image.ImageProperties;
import wobs.scene3d.Scene3DOperatorArea;
import wobs.scene3d.Scene3DProperties;
import wobs.ttheme.TThemeProperties;

/** A saved project whose stream ends early is not loaded as if it were whole. */
public class ProjectStreamTest {

	@Test
	public void streamEndingAfterTheFirstObjectIsNotLoaded() throws Exception {
		// The stream holds only the stream header and one null object, so any reader that asks for
		// more reaches the end of the stream.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(null);
		out.close();

		// ProjectData's constructor ends at a hidden empty property key (see ProjectTestSupport)
		ProjectData data = (ProjectData) ProjectTestSupport.allocate(ProjectData.class);
		// ProjectData reports the short stream through isOkToLoad instead of throwing, so the
		// result is asserted rather than caught.
		data.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertFalse(data.isOkToLoad());

		Externalizable[] parts = { new PortBundle(), new WobModel(), new Port(),
				(ImageProperties) ProjectTestSupport.allocate(ImageProperties.class) };
		// Each reader gets a new stream over the same bytes, because a stream that an earlier
		// reader used up would prove nothing.
		for (int i = 0; i < parts.length; i++) {
			try {
				parts[i].readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
				// This is reached only if readExternal returned normally; the AssertionError from
				// fail is not an IOException, so the catch below does not swallow it.
				fail(parts[i].getClass().getName() + " read as whole");
			} catch (IOException expected) {
			}
		}
	}

	/** A wob without a name (writeUTF(null)) stands for any fault inside a writer. */
	@Test
	public void aFaultWhileWritingFailsTheWrite() throws Exception {
		// noOfWires is set to a known value here so that the last assertion can show a failed
		// write left the counter as it was.
		WobModel root = new WobModel();
		Field wires = WobModel.class.getDeclaredField("noOfWires");
		wires.setAccessible(true);
		wires.setInt(root, 2);
		OperatorAreaModel area = (OperatorAreaModel) ProjectTestSupport.allocate(OperatorAreaModel.class);
		// Each area gets a new, nameless WobModel, which gives the writer a value it cannot write.
		ProjectTestSupport.set(area, OperatorAreaModel.class, "wobModel", new WobModel());
		OperatorAreaModel area3D = (OperatorAreaModel) ProjectTestSupport.allocate(Scene3DOperatorArea.class);
		ProjectTestSupport.set(area3D, OperatorAreaModel.class, "wobModel", new WobModel());
		Project project = (Project) ProjectTestSupport.allocate(Project.class);
		project.rootWobModel = new WobModel();

		Object[] parts = { root, area, area3D, new PortBundle(new WobModel()), project,
				ProjectTestSupport.allocate(ProjectData.class), ProjectTestSupport.allocate(Scene3DProperties.class),
				ProjectTestSupport.allocate(TThemeProperties.class) };
		for (int i = 0; i < parts.length; i++) {
			try {
				// Each object goes to its own throwaway stream; only the exception matters, not
				// the bytes.
				new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(parts[i]);
				fail(parts[i].getClass().getName() + " written as whole");
			} catch (IOException expected) {
			}
		}
		// The root's write failed, but its wire count still reads 2 as set above.
		assertEquals(2, wires.getInt(root));
	}

	/** A main window on the screen, made without its constructor. */
	static class ScreenWF extends WF {
		/**
		 * Returns the default screen's configuration, so code that asks the main window for its
		 * screen gets an answer even though no frame constructor ran.
		 */
		public GraphicsConfiguration getGraphicsConfiguration() {
			return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
	}

	@Test
	public void anOverflowingMenuPassesItsSeparator() throws Exception {
		// The shared main frame is swapped for the allocated window and put back in the finally
		// block, so later tests see the original.
		WF frame = WF.mainFrame;
		WF.mainFrame = (WF) ProjectTestSupport.allocate(ScreenWF.class);
		try {
			// After this setup, index 0 is "p", index 1 is the separator and indexes 2 to 201 hold
			// the 200 entries, so 202 is the next free slot.
			JMenu menu = new JMenu();
			menu.add(new JMenuItem("p"));
			menu.addSeparator();
			for (int i = 0; i < 200; i++) {
				menu.add(new JMenuItem("e"));
			}
			// The empty tokenizer gives no path segments, so the item is meant for this menu
			// itself.
			new PortBundle().addItemToMenuPath(new StringTokenizer(""), menu, new JMenuItem("e"));
			// The menu is already full, so slot 202 must hold a submenu that takes the overflow,
			// placed after the separator and the existing entries.
			assertEquals(JMenu.class, menu.getItem(202).getClass());
		} finally {
			WF.mainFrame = frame;
		}
	}
}
