package wobs.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.io.PlayerW3FFileWriter;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Parser;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;

public class W3FRoundTripTest {

	private static GUIField f(int type, int direction, Object value) {
		return new GUIField(type, direction, value);
	}

	/**
	 * Scene: a TimeSensor "clock" and a Transform "move" holding a Sphere "ball"; clock.fraction routes to
	 * ball.radius. The nodes get their fields as the parsers give them (the prototype table of Node holds
	 * no default values, and its Shape prototype cannot be made from them).
	 */
	private static GUIScene makeScene() {
		X3DNode clock = (X3DNode) NodeUtils.newGUINode("clock", 48, new X3DField[] { f(8, 3, new double[] { 2.0 }),
				f(0, 3, new boolean[] { true }), f(0, 3, new boolean[] { true }), f(8, 3, new double[] { 0 }),
				f(8, 3, new double[] { 0 }), f(8, 2, new double[0]), f(7, 2, new float[0]), f(0, 2, new boolean[0]),
				f(8, 2, new double[0]), f(2, 0, new int[] { 0 }) }, null, null);
		X3DNode ball = (X3DNode) NodeUtils.newGUINode("ball", 41, new X3DField[] { f(7, 0, new float[] { 0.75f }) }, null, null);
		X3DNode move = (X3DNode) NodeUtils.newGUINode("move", 50, new X3DField[] { f(10, 3, new int[3]),
				f(14, 3, new X3DNode[] { ball }), f(5, 3, new float[] { 0, 0, 1, 0 }), f(10, 3, new int[] { 32768, 32768, 32768 }),
				f(5, 3, new float[] { 0, 0, 1, 0 }), f(10, 3, new int[] { 32768, 0, -65536 }), f(10, 0, new int[3]),
				f(10, 0, new int[3]) }, null, null);
		X3DField[] sceneFields = new X3DField[16];
		for (int i = 0; i < 4; i++)
			sceneFields[i] = f(14, 3, new X3DNode[0]);
		sceneFields[4] = f(3, 3, new X3DNode[0]);
		sceneFields[5] = f(3, 3, new X3DNode[0]);
		for (int i = 6; i < 15; i++)
			sceneFields[i] = f(7, 3, new float[] { i });
		sceneFields[9] = f(2, 0, new int[] { 9 });
		sceneFields[10] = f(0, 3, new boolean[] { true });
		sceneFields[11] = f(0, 3, new boolean[] { false });
		sceneFields[15] = f(14, 3, new X3DNode[] { clock, move });
		GUIScene scene = (GUIScene) NodeUtils.newGUINode("", 54, sceneFields, null, null);
		scene.addRoute(clock.getField(6), ball.getField(0));
		scene.rebuildNodeOrder();
		return scene;
	}

	private static void assertSameScene(X3DScene read) {
		assertEquals(2, read.getChildren().length);
		X3DNode clock = read.getNode("clock");
		X3DNode ball = read.getNode("ball");
		assertEquals(48, clock.getType());
		assertEquals(2.0, clock.getDouble(0), 0);
		assertEquals(50, read.getNode("move").getType());
		assertEquals(-65536, read.getNode("move").getIntArray(5)[2]);
		assertSame(ball, read.getNode("move").getChildren()[0]);
		assertEquals(0.75f, ball.getFloat(0), 0);
		assertEquals(1, read.routedFields.size());
		X3DField source = (X3DField) read.routedFields.get(0);
		assertSame(clock.getField(6), source);
		assertSame(ball.getField(0), source.getRouteAt(0));
		clock.getField(6).set(0.5f);
		assertEquals(0.5f, ball.getFloat(0), 0);
	}

	@Test
	public void guiWriterOutputIsReadBackByTheParser() throws Exception {
		File file = File.createTempFile("scene", ".w3f");
		file.deleteOnExit();
		GUIW3FFileWriter.saveToFile(file, makeScene(), false, true);

		assertSameScene(GUIParser.parse(file.toURI().toURL(), false, false, new GUIBrowser(), null));
	}

	@Test
	public void playerFormIsReadBackByThePlayersParser() throws Exception {
		File file = File.createTempFile("scene", ".w3f");
		file.deleteOnExit();
		PlayerW3FFileWriter.saveToFile(file, makeScene(), false, true);

		X3DScene read = Parser.parse(file.toURI().toURL(), false, false, new GUIBrowser());

		assertSameScene(read);
		assertEquals(5.03f, Parser.readVersion(file.toURI().toURL(), new GUIBrowser()), 0);
	}
}
