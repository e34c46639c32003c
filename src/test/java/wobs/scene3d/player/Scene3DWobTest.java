package wobs.scene3d.player;

import static org.junit.Assert.assertEquals;

import com.galnotec.player.Core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Enumeration;

import org.junit.Test;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.io.PlayerW3FFileWriter;
import wobs.scene3d.nodes.NodeUtils;
import wobs.tcomponent.player.TComponentWobTest;
import wobs.text.player.TextWob;

public class Scene3DWobTest {

	private static X3DNode node(String name, int type, GUIField[] fields) {
		return (X3DNode) NodeUtils.newGUINode(name, type, fields, null, null);
	}

	private static GUIField f(int type, int direction, Object value) {
		return new GUIField(type, direction, value);
	}

	/**
	 * A scene as the editor saves it: a rendering node (the settings the wob reads are 0), and a TimeSensor "clock"
	 * (cycle 2 s from 1 s on, no loop) routed through a PositionInterpolator into the translation of the Transform
	 * "move".
	 */
	private static File sceneFile() throws Exception {
		GUIField[] settings = new GUIField[28];
		for (int i = 0; i < settings.length; i++)
			settings[i] = f(2, 0, new int[] { 0 });
		X3DNode clock = node("clock", 48, new GUIField[] { f(8, 3, new double[] { 2 }), f(0, 3, new boolean[] { true }),
				f(0, 3, new boolean[] { false }), f(8, 3, new double[] { 1 }), f(8, 3, new double[] { 0 }),
				f(8, 2, new double[0]), f(7, 2, new float[0]), f(0, 2, new boolean[0]), f(8, 2, new double[0]),
				f(2, 0, new int[] { 0 }) });
		X3DNode path = node("path", 35, new GUIField[] { f(7, 1, new float[0]), f(18, 3, new float[] { 0, 1 }),
				f(21, 3, new int[] { 0, 0, 0, 65536, 0, 0 }), f(10, 2, new int[0]) });
		X3DNode move = node("move", 50, new GUIField[] { f(10, 3, new int[3]), f(14, 3, new X3DNode[0]),
				f(5, 3, new float[] { 0, 0, 1, 0 }), f(10, 3, new int[] { 32768, 32768, 32768 }),
				f(5, 3, new float[] { 0, 0, 1, 0 }), f(10, 3, new int[3]), f(10, 0, new int[3]), f(10, 0, new int[3]) });
		GUIField[] fields = new GUIField[16];
		for (int i = 0; i < fields.length; i++)
			fields[i] = i < 4 || i == 15 ? f(14, 3, new X3DNode[0]) : i < 6 ? f(3, 3, new X3DNode[0]) : f(7, 3, new float[] { 1 });
		fields[5] = f(3, 3, new X3DNode[] { node("", 56, settings) });
		fields[15] = f(14, 3, new X3DNode[] { clock, path, move });
		GUIScene scene = (GUIScene) node("", 54, fields);
		scene.addRoute(clock.getField(6), path.getField(0));
		scene.addRoute(path.getField(3), move.getField(5));
		File file = File.createTempFile("scene", ".w3f");
		file.deleteOnExit();
		PlayerW3FFileWriter.saveToFile(file, scene, false, true);
		return file;
	}

	/** Sets the player time and runs one frame of the core. */
	private static void frame(Core core, long millis) throws Exception {
		Field time = Core.class.getDeclaredField("playerTime");
		time.setAccessible(true);
		time.setLong(core, millis);
		TComponentWobTest.call(core, "renderFrame", new Class[0], new Object[0]);
	}

	@Test
	public void animationMovesTransformAndExportedFieldSendsOutportEvents() throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(data);
		TComponentWobTest.header(out, new String[] { "wobs.scene.player.SceneWob", Scene3DWob.class.getName(),
				"wobs.text.player.TextWob" });
		TComponentWobTest.wobHead(out, "scene");
		out.writeShort(0);
		out.writeShort(2);
		out.writeShort(1);
		out.writeUTF("3d"); // record of the 3D wob: name, no files, a stage area, no refs
		out.writeFloat(0);
		out.writeBoolean(true);
		for (int v : new int[] { 0, 0, 32, 24 })
			out.writeShort(v);
		out.writeFloat(1);
		out.writeBoolean(true);
		out.writeBoolean(false);
		out.writeShort(1);
		out.writeShort(14);
		out.writeShort(0);
		out.writeShort(2); // wires: outport 0 (clock active) sends "on", outport 1 (clock inactive) "off" to wob 2
		for (int port = 0; port < 2; port++) {
			out.writeShort(port);
			out.writeShort(2);
			out.writeShort(1);
			out.writeBoolean(true);
			out.writeByte(2);
			out.writeUTF(port == 0 ? "on" : "off");
		}
		out.writeUTF(sceneFile().getName());
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeInt(0);
		// pulse routes (outport, event, node, field): the node numbers count the scene first, as createNodeList
		// lists the nodes (scene 0, rendering 1, clock 2, ...); field 7 of the clock is isActive
		out.writeInt(2);
		for (int port = 0; port < 2; port++) {
			out.writeInt(port);
			out.writeInt(1 - port);
			out.writeInt(2);
			out.writeInt(7);
		}
		out.writeShort(0);
		out.writeShort(2);
		TComponentWobTest.wobHead(out, "receiver");
		out.writeShort(0);
		out.writeUTF("");
		out.writeBoolean(false);
		out.writeShort(0);
		out.close();
		Core core = TComponentWobTest.load(data.toByteArray(), new TComponentWobTest.TestDisplay());
		Enumeration children = core._getRootScene().getChildren();
		X3DNode move = ((Scene3DWob) children.nextElement()).getScene().getNode("move");
		TextWob receiver = (TextWob) children.nextElement();

		frame(core, 500); // the clock is yet to start
		frame(core, 2000);
		assertEquals(32768, move.getIntArray(5)[0]);
		frame(core, 4000);
		assertEquals("on", receiver._value);
		assertEquals(65536, move.getIntArray(5)[0]);
		frame(core, 4500);
		assertEquals("off", receiver._value);
		TComponentWobTest.call(core, "dispose", new Class[0], new Object[0]);
	}
}
