package wobs.tcomponent.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnotec.player.Core;
import com.galnotec.player.Display;

import java.awt.Container;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

import wobs.tcomponent.TComponentProperties;
import wobs.text.player.TextWob;
import wobs.ttextfield.TTextFieldProperties;
import wobs.ttextfield.player.TTextFieldWob;

/**
 * A text field wob read from the block its properties write sends its text when its Thinlet component acts.
 * The component itself is not created: Thinlet.create refuses the hidden empty class name, so the wob's init
 * is left out and the action is called as the Thinlet calls it.
 */
public class TComponentWobTest {

	/** The text field wob without its Thinlet component (see above). */
	public static class Field extends TTextFieldWob {
		public void init() {}
	}

	public static class TestDisplay implements Display {
		public URL shown;
		public Container getAwtContainer() { return new Container(); }
		public void showDocument(URL url, String target) { shown = url; }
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

	/** Record start of a wob as WobModel.writeWobData writes it: name, no files, no stage area, no refs. */
	public static void wobHead(DataOutputStream out, String name) throws IOException {
		out.writeUTF(name);
		out.writeFloat(0);
		out.writeBoolean(false);
		out.writeShort(0);
	}

	/** Header of a presentation in the published format with the given player classes. */
	public static void header(DataOutputStream out, String[] classes) throws IOException {
		out.writeUTF("1");
		out.writeUTF("");
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.write(2);
		out.writeShort(0);
		out.writeLong(40);
		out.writeInt(classes.length);
		for (int i = 0; i < classes.length; i++)
			out.writeUTF(classes[i]);
	}

	/** Starts a core on the presentation (read through the resource folder URL, as in the player's tests). */
	public static Core load(byte[] data, Display display) throws Exception {
		File file = File.createTempFile("presentation", ".dat");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		Core core = new Core();
		call(core, "initialize", new Class[] { Vector.class, int.class, int.class, URL.class, Display.class, boolean.class },
				new Object[] { new Vector(), 64, 48, file.toURI().toURL(), display, false });
		call(core, "load", new Class[0], new Object[0]);
		return core;
	}

	/** Calls a method of the core that only the player's hosts may call. */
	public static void call(Core core, String name, Class[] types, Object[] args) throws Exception {
		for (Class c = core.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, types);
				method.setAccessible(true);
				method.invoke(core, args);
				return;
			} catch (NoSuchMethodException e) {
				// declared further up
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static byte[] block(TComponentProperties properties) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		properties.writeData(new DataOutputStream(data));
		return data.toByteArray();
	}

	@Test
	public void textFieldSendsItsTextOnOutportWhenItsComponentActs() throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		header(out, new String[] { "wobs.scene.player.SceneWob", Field.class.getName(), "wobs.text.player.TextWob" });
		wobHead(out, "scene");
		out.writeShort(0);
		out.writeShort(2);
		out.writeShort(1);
		wobHead(out, "field");
		out.writeShort(1); // wire: outport 1 -> wob 2, inport 1 (set text)
		out.writeShort(1);
		out.writeShort(2);
		out.writeShort(1);
		out.writeBoolean(false);
		out.write(block(new TTextFieldProperties()));
		out.writeShort(0);
		out.writeShort(2);
		wobHead(out, "receiver");
		out.writeShort(0);
		out.writeUTF("");
		out.writeBoolean(false);
		out.writeShort(0);
		out.writeBoolean(false);
		out.close();

		Core core = load(data.toByteArray(), new TestDisplay());
		Enumeration children = core._getRootScene().getChildren();
		Field field = (Field) children.nextElement();
		TextWob receiver = (TextWob) children.nextElement();
		field.handleAction("typed");
		call(core, "renderFrame", new Class[0], new Object[0]);
		assertEquals("typed", receiver._value);
		call(core, "dispose", new Class[0], new Object[0]);
	}

	@Test
	public void submitValueOnlyWhereTheComponentSupportsIt() throws Exception {
		TComponentWob field = new TComponentWob();
		field.readData(new DataInputStream(new ByteArrayInputStream(block(new TTextFieldProperties() {
			{
				submitKeyProp = "k";
				submitValueProp = "v";
			}
		}))));
		assertEquals("k", field.getSubmitKey());
		assertNull(field.getSubmitValue()); // a text field submits its text, not a set value
	}
}
