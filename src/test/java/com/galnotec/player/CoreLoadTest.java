package com.galnotec.player;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

import wobs.text.player.TextWob;

/**
 * Loads a presentation written in the published format: a scene with a text wob wired to a second text wob.
 */
public class CoreLoadTest {

	static class TestDisplay implements Display {
		Container container = new Container();
		public Container getAwtContainer() { return container; }
		public void showDocument(URL url, String target) {}
		public String getParameter(String name) { return null; }
		public void _showImage(Image image) {}
		public void _setDisplayData(int[] frame, int width, int height) {}
		public void _updateDisplay(Vector damage) {}
		public void _setProgress(int i) {}
		public void showStatus(String status) {}
		public Image _createImage(int width, int height) { return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB); }
		public PopupMenu getPopupMenu() { return null; }
		public void _decidePopup(MouseEvent e) {}
		public void processKeyEvent(KeyEvent e) {}
		public Rectangle _getDisplayRect() { return null; }
		public void send(String initDest, String string) {}
	}

	/** Writes the record start of a wob (WobModel.writeWobData): name, no file dependencies, stage area, no refs. */
	private static void wobHead(DataOutputStream out, String name, Rectangle area) throws IOException {
		out.writeUTF(name);
		out.writeFloat(0);
		out.writeBoolean(area != null);
		if (area != null) {
			out.writeShort(area.x);
			out.writeShort(area.y);
			out.writeShort(area.width);
			out.writeShort(area.height);
			out.writeFloat(1f);
			out.writeBoolean(true);
			out.writeBoolean(false);
			out.writeShort(PlayerConstants.FIXPOINT_TOPLEFT);
			out.writeShort(0);
		}
		out.writeShort(0);
	}

	/** Writes the head of the data file (as WobPublisher.writeWobFile writes it) with the wob classes in pre-order. */
	private static void header(DataOutputStream out, String[] classes) throws IOException {
		out.writeUTF("1");
		out.writeUTF("");
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.write(2);
		out.writeShort(0);
		out.writeLong(40);
		out.writeInt(classes.length);
		for (int a = 0; a < classes.length; a++)
			out.writeUTF(classes[a]);
	}

	/**
	 * Writes one wire record as WireModel.writeWireData does: outport, receiving wob, inport and no constant;
	 * com.galnotec.project.WireModelTest reads back one with a constant that WireModel itself writes.
	 */
	private static void wire(DataOutputStream out, int outport, int receiver, int inport) throws IOException {
		out.writeShort(outport);
		out.writeShort(receiver);
		out.writeShort(inport);
		out.writeBoolean(false);
	}

	/** Writes the record of a text wob (TextWob.readData: value, send on start) without children. */
	private static void textWob(DataOutputStream out, String value) throws IOException {
		out.writeUTF(value);
		out.writeBoolean(false);
		out.writeShort(0);
	}

	/** A presentation with a wire from wob 1, outport 1 to wob 2, inport 1. */
	static byte[] presentation() throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		header(out, new String[] { "wobs.scene.player.SceneWob", "wobs.text.player.TextWob", "wobs.text.player.TextWob" });
		wobHead(out, "scene", null);
		out.writeShort(0); // wires
		out.writeShort(2); // children
		out.writeShort(1);
		wobHead(out, "sender", null);
		out.writeShort(1);
		wire(out, 1, 2, 1);
		textWob(out, "hello");
		out.writeShort(2);
		wobHead(out, "receiver", null);
		out.writeShort(0);
		textWob(out, "");
		out.writeBoolean(false); // appendSceneData
		out.close();
		return data.toByteArray();
	}

	/** A system wob whose frame pulse pushes a text wob wired on to a second one. */
	static byte[] systemPresentation() throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		header(out, new String[] { "wobs.scene.player.SceneWob", "wobs.system.player.SystemWob", "wobs.text.player.TextWob",
				"wobs.text.player.TextWob" });
		wobHead(out, "scene", null);
		out.writeShort(0);
		out.writeShort(3);
		out.writeShort(1);
		wobHead(out, "system", null);
		out.writeShort(1);
		wire(out, 1, 2, 2);
		out.writeShort(0);
		out.writeShort(2);
		wobHead(out, "sender", null);
		out.writeShort(1);
		wire(out, 1, 3, 1);
		textWob(out, "tick");
		out.writeShort(3);
		wobHead(out, "receiver", null);
		out.writeShort(0);
		textWob(out, "");
		out.writeBoolean(false);
		out.close();
		return data.toByteArray();
	}

	/**
	 * Starts a core on the data. The zip resource buffers cannot carry it: ResourceManager.stripVersionTag refuses
	 * every name through its hidden empty separator, so the data file is read through the resource folder URL, the
	 * core's own fallback for a data file that no buffer holds.
	 */
	static Core load(byte[] data) throws IOException {
		File file = File.createTempFile("presentation", ".dat");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		Core core = new Core();
		core.initialize(new Vector(), 64, 48, file.toURI().toURL(), new TestDisplay(), false);
		core.load();
		return core;
	}

	@Test
	public void firedOutportReachesWiredInportWithValue() throws Exception {
		Core core = load(presentation());
		core.wobs[1].processInportEvent(null, 2); // push: sends the text on outport 1
		core.renderFrame();
		assertEquals("hello", ((TextWob) core.wobs[2])._value);
		core.dispose();
	}

	@Test
	public void frameTickReachesSystemEventSubscriber() throws Exception {
		Core core = load(systemPresentation());
		core.renderFrame();
		assertEquals("tick", ((TextWob) core.wobs[3])._value);
		core.dispose();
	}
}
