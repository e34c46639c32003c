package wobs.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.junit.Test;

import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobModel;
import com.galnotec.project.WobProperties;
import com.galnotec.utils.WFConstants;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Parser;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;

public class W3FRoundTripTest {

	private static GUIField f(int type, int direction, Object value) {
		return new GUIField(type, direction, value);
	}

	private static GUINode node(String name, int type, X3DField[] fields) {
		return NodeUtils.newGUINode(name, type, fields, null, null);
	}

	/** Empty SFNode fields from the index on, the rest float fields. */
	private static X3DField[] fields(int count, int firstNode) {
		X3DField[] fields = new X3DField[count];
		for (int i = 0; i < count; i++)
			fields[i] = i >= firstNode ? f(3, 3, new X3DNode[0]) : f(7, 3, new float[] { i });
		return fields;
	}

	/** A shape "box": appearance (material without the node of field 6) and a face set whose normals are in sync. */
	private static X3DNode shape() {
		X3DField[] material = fields(12, 6);
		GUINode appearance = node("", 1, new X3DField[] { f(3, 3, new X3DNode[] { (X3DNode) node("", 25, material) }),
				f(3, 3, new X3DNode[0]), f(3, 3, new X3DNode[0]) });
		X3DField[] faces = fields(18, 18);
		faces[4] = f(13, 0, new int[] { 0, 1, 2, -1 });
		faces[5] = f(3, 3, new X3DNode[] { (X3DNode) node("", 28, new X3DField[] { f(21, 3, new int[] { 0, 0, 32768 }) }) });
		faces[10] = f(0, 0, new boolean[] { true });
		faces[11] = f(13, 0, new int[] { 0, 0, 0, -1 });
		return (X3DNode) node("box", 39, new X3DField[] { f(3, 3, new X3DNode[] { (X3DNode) appearance }),
				f(3, 3, new X3DNode[] { (X3DNode) node("", 21, faces) }) });
	}

	/**
	 * Scene: a TimeSensor "clock" routed through a PositionInterpolator "path" into the translation of the
	 * Transform "move", which holds the shape "box"; a USE copy of "box" stands before "move", and the value of
	 * "path" is exported as the wob's out port 0. The nodes get their fields as the parsers give them (the
	 * prototype table of Node holds no default values).
	 */
	private static GUIScene makeScene(Port outport) {
		X3DNode clock = (X3DNode) node("clock", 48, new X3DField[] { f(8, 3, new double[] { 2.0 }),
				f(0, 3, new boolean[] { true }), f(0, 3, new boolean[] { true }), f(8, 3, new double[] { 0 }),
				f(8, 3, new double[] { 0 }), f(8, 2, new double[0]), f(7, 2, new float[0]), f(0, 2, new boolean[0]),
				f(8, 2, new double[0]), f(2, 0, new int[] { 0 }) });
		X3DNode path = (X3DNode) node("path", 35, new X3DField[] { f(7, 1, new float[0]), f(18, 3, new float[] { 0, 1 }),
				f(21, 3, new int[] { 0, 0, 0, 65536, 0, 0 }), f(10, 2, new int[3]) });
		((GUINode) path).getOutportStorage().put(new PortFieldMap.NodePortEventSpec("", 3, 255), outport);
		X3DNode box = shape();
		X3DNode move = (X3DNode) node("move", 50, new X3DField[] { f(10, 3, new int[3]),
				f(14, 3, new X3DNode[] { box }), f(5, 3, new float[] { 0, 0, 1, 0 }), f(10, 3, new int[] { 32768, 32768, 32768 }),
				f(5, 3, new float[] { 0, 0, 1, 0 }), f(10, 3, new int[] { 32768, 0, -65536 }), f(10, 0, new int[3]),
				f(10, 0, new int[3]) });
		X3DField[] sceneFields = fields(16, 16);
		for (int i = 0; i < 6; i++)
			sceneFields[i] = f(i < 4 ? 14 : 3, 3, new X3DNode[0]);
		sceneFields[9] = f(2, 0, new int[] { 9 });
		sceneFields[10] = f(0, 3, new boolean[] { true });
		sceneFields[11] = f(0, 3, new boolean[] { false });
		sceneFields[15] = f(14, 3, new X3DNode[] { clock, box.createUSEInstance(), move, path });
		GUIScene scene = (GUIScene) node("", 54, sceneFields);
		scene.addRoute(clock.getField(6), path.getField(0));
		scene.addRoute(path.getField(3), move.getField(5));
		scene.rebuildNodeOrder();
		return scene;
	}

	/**
	 * Saves as Scene3DProperties.applyDataModel does after rebuildPortMaps, whose port binding cannot run here
	 * (WobHandler holds no wob configuration: their names are hidden), so the out port sits in the node's
	 * storage as bindPorts would put it.
	 */
	@Test
	public void savedSceneIsReadBackWithItsUseSharedAndItsPort() throws Exception {
		File folder = File.createTempFile("scene", "");
		folder.delete();
		folder.mkdirs();
		WFConstants.TMPFILES_FOLDER = folder;
		WobModel wob = new WobModel();
		wob.setOutPorts(new PortBundle(wob));
		wob.setInPorts(new PortBundle(wob));
		Port outport = new Port("value", 0, null, "", false, wob.getOutPorts());
		wob.getOutPorts().addOriginalPort(outport);
		Scene3DProperties properties = new Scene3DProperties();
		Method setProperties = WobModel.class.getDeclaredMethod("setWobProperties", WobProperties.class);
		setProperties.setAccessible(true);
		setProperties.invoke(wob, properties);
		Scene3DDataModel model = new Scene3DDataModel(new File(folder, "scene.w3f"), new File(folder, "data.w3f"), 0, false,
				false, makeScene(outport), new PortFieldMap(), new PortFieldMap());

		properties.saveDataModel(model, null);
		GUIScene read = model.loadScene(properties).getGuiScene();

		X3DNode[] children = read.getChildren();
		X3DNode box = read.getNode("move").getChildren()[0];
		assertNotSame(box, children[1]);
		assertSame(box.getNode(1).getField(4), children[1].getNode(1).getField(4));
		X3DNode path = read.getNode("path");
		assertSame(outport, ((GUINode) path).getOutportStorage().elements().nextElement());
		assertSame(path.getField(0), read.getNode("clock").getField(6).getRouteAt(0));
		assertSame(read.getNode("move").getField(5), path.getField(3).getRouteAt(0));
		StringBuilder names = new StringBuilder();
		for (Iterator i = NodeUtils.traverseNodes(read); i.hasNext();)
			names.append(((X3DNode) i.next()).getName()).append(' ');
		assertEquals("clock box move box path", names.toString().trim().replaceAll(" +", " "));

		X3DScene played = Parser.parse(model.getDataFile().toURI().toURL(), false, false, new GUIBrowser());
		assertSame(played.getNode("move").getChildren()[0], played.getChildren()[1]);
		// the player numbers the nodes as the editor does for the exported ports
		assertEquals(read.createNodeList().indexOf(path), played.createNodeList().indexOf(played.getNode("path")));
	}
}
