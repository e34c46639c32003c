/*
 * Loads 3D scene files into GUIScene graphs and adapts them for editing. loadScene picks a parser
 * from the file-name suffix, a VRML content check or the version read from the file. Versioned
 * files go through loadSceneByVersion, which parses them and then runs fixupForVersion; X3DParser
 * and VRMLParser results instead go through optimizeScene, a fixed chain of passes. The passes
 * recurse over node-valued fields and edit the graph in place, so later passes see the nodes and
 * routes that earlier ones pruned or created.
 */
package wobs.scene3d.io;

import com.galnotec.project.PortBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import wobs.scene3d.GUIBrowser;
import wobs.scene3d.Messages;
import wobs.scene3d.PlayerToGUIParser;
import wobs.scene3d.PortFieldMap;
import wobs.scene3d.gui.guinodes.GUICoordinate;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.gui.guinodes.GUIShape;
import wobs.scene3d.gui.guinodes.GUITextureCoordinate;
import wobs.scene3d.nodes.Node;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.Parser;
import wobs.scene3d.player.Point3D_fp;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.Utils;

public class SceneGraphLoader {

	public SceneGraphLoader() {}

	/**
	 * Versions of 4 and above use WF3DParser4_0 with the port field maps, 2.1 and above use
	 * WF3DParser21, and 2 and above use WF3DParser20; below 2 nothing is parsed. The middle bound
	 * is the float 2.1 widened to double, so a version read as 2.1F still selects WF3DParser21.
	 * Parse errors are printed rather than thrown, so fixupForVersion still runs on whatever was
	 * assigned.
	 */
	public GUIScene loadSceneByVersion(File playerFile, File guiFile, double version, PortBundle inports, PortBundle outports, PortFieldMap inportFieldMap, PortFieldMap outportFieldMap) {
		GUIScene playerScene = null;
		GUIScene guiFileScene = null;
		try {
		if (version >= 4D) {
			playerScene = WF3DParser4_0.parse(playerFile.toURI().toURL(), false, false, new GUIBrowser(), inports, outports, inportFieldMap, outportFieldMap);
			if (guiFile != null)
				guiFileScene = WF3DParser4_0.parse(guiFile.toURI().toURL(), false, false, new GUIBrowser(), inports, outports, inportFieldMap, outportFieldMap);
		}
		else if (version >= 2.0999999046325684D) {
			playerScene = WF3DParser21.parse(playerFile.toURI().toURL(), false, false, new GUIBrowser(), inports, outports);
			if (guiFile != null)
				guiFileScene = WF3DParser21.parse(guiFile.toURI().toURL(), false, false, new GUIBrowser(), inports, outports);
		}
		else if (version >= 2D) {
			playerScene = WF3DParser20.parse(playerFile.toURI().toURL(), false, false, new GUIBrowser(), inports, outports);
			if (guiFile != null)
				guiFileScene = WF3DParser20.parse(guiFile.toURI().toURL(), false, false, new GUIBrowser(), inports, outports);
		}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		// A parsed GUI file supplies the source scene that syncFieldsWithNode copies per-node data
		// from; without one, the player scene is its own source.
		fixupForVersion(playerScene, guiFileScene != null ? guiFileScene : playerScene, version);
		return playerScene;
	}

	/**
	 * Any exception is logged with the file path. The result is null if parsing failed, or a
	 * partly processed scene if a later step threw.
	 */
	public GUIScene loadScene(File file, boolean player0Model, boolean groupHierarchy, boolean galnoTecViewpoints) {
		Utils.enterScope();
		GUIBrowser browser = new GUIBrowser();
		GUIScene scene = null;
		try {
			if (file.getName().toLowerCase().endsWith(xorDecode("")) || file.getName().toLowerCase().endsWith(xorDecode("")))
			{
				scene = (GUIScene) X3DParser.parse(file.toURI().toURL(), false, false, browser);
				scene.setGUIName((new StringBuffer()).append(Utils.stripExtension(file.getName())).append(xorDecode("")).toString());
				optimizeScene(scene, player0Model, groupHierarchy, galnoTecViewpoints);
			} else
			if (VRMLParser.isVrmlStream(file.toURI().toURL().openStream()))
			{
				scene = (GUIScene) VRMLParser.parseScene(file.toURI().toURL(), false, false, browser);
				scene.setGUIName((new StringBuffer()).append(Utils.stripExtension(file.getName())).append(xorDecode("")).toString());
				optimizeScene(scene, player0Model, groupHierarchy, galnoTecViewpoints);
			} else
			{
				// Only a version exactly equal to 5.03F goes to PlayerToGUIParser, and that scene
				// gets neither optimizeScene nor fixupForVersion. Every other version goes to
				// loadSceneByVersion with no GUI file and null port bundles and maps.
				float version = Parser.readVersion(file.toURI().toURL(), browser);
				if (version == 5.03F)
				{
					scene = (GUIScene) PlayerToGUIParser.parse(file.toURI().toURL(), false, false, browser);
					scene.setGUIName((new StringBuffer()).append(Utils.stripExtension(file.getName())).append(xorDecode("")).toString());
				} else
				{
					scene = loadSceneByVersion(file, null, version, null, null, null, null);
				}
			}
		}
		catch (Exception exception) {
			Utils.logException((new StringBuffer()).append(xorDecode("")).append(file.getPath()).toString(), exception);
		}
		Utils.exitScope();
		return scene;
	}

	/**
	 * The order of passes matters: type 27 and 51 nodes exist before later passes read them, face
	 * sets are normalized before unsupported geometry is judged, and sensors are added after
	 * splitShapeGroups so that new wrappers get one too.
	 */
	protected void optimizeScene(GUIScene scene, boolean player0Model, boolean groupHierarchy, boolean galnoTecViewpoints) {
		Utils.enterScope();
		label0:
		{
				// When the caller passes false, the flag stays false only if a type 51 node exists
				// and otherwise becomes true. A true flag forces a new type 51 node in
				// ensureType51Node and enables viewpoint positioning in applyViewpointFit.
				if (!groupHierarchy)
				{
					groupHierarchy = true;
					Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(scene);
					do
					{
						if (!iterator.hasNext())
							break label0;
					} while (((GUINode)iterator.next()).getType() != 51);
					groupHierarchy = false;
				}
		}
		ensureType27Node(scene);
		ensureType51Node(scene, groupHierarchy);
		normalizeIndexedFaceSets(scene);
		removeUnsupportedNodes(scene);
		removeEmptyGroups(scene);
		// Routes are cleaned twice because the type 48 nodes removed by removeUnusedInterpolators
		// can leave routes whose ends no longer resolve by name.
		removeDeadRoutes(scene);
		removeUnusedInterpolators(scene, scene);
		removeDeadRoutes(scene);
		splitSharedRoutes(scene);
		splitShapeGroups(scene, scene);
		int min[] = {};
		int max[] = {};
		NodeUtils.findBounds(scene, min, max);
		applyViewpointFit(scene, true, player0Model, groupHierarchy, galnoTecViewpoints, min, max);
		setupViewpoint(scene, min, max);
		addMissingSensors(scene);
		// Only the first direct child of type 53 is checked. If its first string contains a
		// marker, stripNodeNames runs over the whole scene; the loop stops either way.
		X3DNode children[] = scene.getChildren();
		for (int j = 0; j < children.length; j++)
		{
			if (children[j].getType() != 53)
				continue;
			if (String.valueOf(children[j].getString(0)).indexOf(xorDecode("")) >= 0)
				stripNodeNames(scene);
			break;
		}

		// With the scene as its own source, every type 39, 10 and 46 node reloads from itself.
		// rebuildNodeOrder then runs after all structural edits are done.
		syncFieldsWithNode(scene, scene);
		scene.rebuildNodeOrder();
		Utils.exitScope();
	}

	/**
	 * Stops at the first type 3 node found; instances reused through USE are not visited.
	 */
	public static boolean hasType3Node(GUIScene scene) {
		boolean found = false;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(scene);
		while (iterator.hasNext()) {
			X3DNode node = (X3DNode)iterator.next();
			if (node.getType() == 3) {
				found = true;
				break;
			}
		}
		return found;
	}

	private boolean hasType17Node(GUIScene scene) {
		boolean found = false;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(scene);
		while (iterator.hasNext()) {
			X3DNode node = (X3DNode)iterator.next();
			if (node.getType() == 17) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Takes the first type 27 node found, or a new unnamed one, and installs a clone of it as
	 * scene field 2, then edits that installed object. Its boolean field 1 is mirrored into field
	 * 4 of scene node 4, and field 3 is set to a default unless it already holds one of two
	 * accepted strings.
	 */
	private GUINode ensureType27Node(GUIScene scene) {
		GUINode navigationInfo = null;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(scene);
		do {
			if (!iterator.hasNext())
				break;
			GUINode node = (GUINode)iterator.next();
			if (node.getType() == 27) {
				navigationInfo = node;
				break;
			}
		} while (true);
		if (navigationInfo == null)
			navigationInfo = (GUINode) NodeUtils.newGUINode("", 27);
		else
			navigationInfo = (GUINode) navigationInfo.clone();
		scene.getField(2).set(navigationInfo);
		scene.getNode(4).getField(4).set(navigationInfo.getBoolean(1));
		if (!navigationInfo.getString(3).equals(xorDecode("")) && !navigationInfo.getString(3).equals(xorDecode("")))
			navigationInfo.getField(3).set(xorDecode(""));
		navigationInfo.getField(0).set(new float[] {
			-1F, -1F, -1F
		});
		navigationInfo.getField(2).set(0.49F);
		return navigationInfo;
	}

	/**
	 * Picks the first type 51 node in traversal order, or appends a new one when forced or when
	 * none exists. Unnamed nodes get a localized prefix, a space and the lowest unused number; the
	 * suffix starts at -1 and is pre-incremented, so with prefix 0 and prefix 1 taken the node
	 * gets prefix 2.
	 */
	private GUINode ensureType51Node(GUIScene scene, boolean forceNewViewpoint) {
		GUINode viewpoint = null;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(scene);
		do {
			if (!iterator.hasNext())
				break;
			GUINode node = (GUINode)iterator.next();
			if (node.getType() == 51) {
				if (node.getName().length() <= 0) {
					int suffix = -1;
					String namePrefix = (new StringBuffer()).append(Messages.getString(xorDecode(""))).append(" ").toString();
					while (scene.getNode((new StringBuffer()).append(namePrefix).append(++suffix).toString()) != null) ;
					((X3DNode) node).name = (new StringBuffer()).append(namePrefix).append(suffix).toString();
				}
				viewpoint = node;
				break;
			}
		} while (true);
		if (forceNewViewpoint || viewpoint == null) {
			viewpoint = (GUINode) NodeUtils.newGUINode("", 51);
			scene.addChild((X3DNode) viewpoint);
		}
		if (viewpoint.getName().length() <= 0) {
			int suffix = -1;
			String namePrefix = (new StringBuffer()).append(Messages.getString(xorDecode(""))).append(" ").toString();
			while (scene.getNode((new StringBuffer()).append(namePrefix).append(++suffix).toString()) != null) ;
			((X3DNode) viewpoint).name = (new StringBuffer()).append(namePrefix).append(suffix).toString();
		}
		scene.setGUINode(viewpoint);
		return viewpoint;
	}

	public void fixupForVersion(GUIScene scene, GUIScene sourceScene, double version) {
		Utils.enterScope();
		// Scene node 5 is rebuilt as type 56 when it has another type or has exactly as many
		// fields as a type 20 node. Fields 0 to 4 carry over, and scene values 9 and 10 move into
		// the new node's fields 10 and 5.
		if (scene.getNode(5).getType() != 56 || scene.getNode(5).getFieldsCount() == NodeUtils.getFieldsCount(20)) {
			GUINode rendering = (GUINode) NodeUtils.newGUINode("", 56);
			rendering.getField(3).set(scene.getNode(5).getField(3));
			rendering.getField(4).set(scene.getNode(5).getField(4));
			rendering.getField(0).set(scene.getNode(5).getField(0));
			rendering.getField(1).set(scene.getNode(5).getField(1));
			rendering.getField(2).set(scene.getNode(5).getField(2));
			rendering.getField(10).set(scene.getInt(9));
			rendering.getField(5).set(scene.getBoolean(10));
			scene.getField(5).set(rendering);
		}
		if (version <= 2D)
			try {
				scene.getNode(2).getField(3).set(xorDecode(""));
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		scene.getNode(5).getField(9).set(2);
		// A size array shorter than three becomes three values, with a single old value moved to
		// index 1: [0.25] becomes [0, 0.25, 0], while empty or two-value arrays become all zeros.
		if (scene.getNode(2).getFloatArray(0).length < 3) {
			float avatarSize[] = new float[3];
			if (scene.getNode(2).getFloatArray(0).length == 1)
				avatarSize[1] = scene.getNode(2).getFloat(0);
			scene.getNode(2).getField(0).set(avatarSize);
		}
		if (scene.getNode(2).getFloat(2) == 1.0F)
			scene.getNode(2).getField(2).set(0.0F);
		normalizeIndexedFaceSets(scene);
		normalizeIndexedFaceSets(sourceScene);
		syncFieldsWithNode(scene, sourceScene);
		convertNodesForVersion(scene, scene, version);
		removeDeadRoutes(scene);
		// These are read now because setupViewpoint overwrites fields 26 and 22 of node 5 from the
		// bounds; they are written back below when the plane's coordinate node holds points.
		X3DNode oldShadowPlane = scene.getNode(5).getNode(27);
		float oldShadowPlaneSize = scene.getNode(5).getFloat(26);
		float oldShadowLightHeight = scene.getNode(5).getFloat(22);
		int min[] = {};
		int max[] = {};
		NodeUtils.findBounds(scene, min, max);
		setupViewpoint(scene, min, max);
		applyViewpointFit(scene, true, false, false, false, min, max);
		if (oldShadowPlane.getNode(1).getNode(1).getValuesCount(0) > 0) {
			X3DNode shadowPlane = scene.getNode(5).getNode(27);
			shadowPlane.getNode(0).getNode(0).getField(1).set(oldShadowPlane.getNode(0).getNode(0).getInt(1));
			shadowPlane.getNode(0).getNode(0).getField(5).set(oldShadowPlane.getNode(0).getNode(0).getFloat(5));
			scene.getNode(5).getField(26).set(oldShadowPlaneSize);
			scene.getNode(5).getField(22).set(oldShadowLightHeight);
			shadowPlane.getField(5).set(scene.getNode(5).getField(18));
		}
		// Below version 5, the int array in node 2 field 6 grows to 23 entries: the first 21 old
		// values are kept, and entries 21 and 22 get 864 and 1232.
		if (version < 5D) {
			int navConfig[] = new int[23];
			navConfig[21] = 864;
			navConfig[22] = 1232;
			ArrayWrapper.arraycopy(scene.getNode(2).getIntArray(6), 0, navConfig, 0, 21);
			scene.getNode(2).getField(6).set(navConfig);
		}
		scene.rebuildNodeOrder();
		Utils.exitScope();
	}

	/**
	 * Walks node and sourceNode in parallel. A null source, or one of a different type, is
	 * replaced by the node itself, so that subtree reloads from its own data. For fields of type 3
	 * and 14, children are paired by position, and a child beyond the source's value count pairs
	 * with itself.
	 */
	private void syncFieldsWithNode(GUINode node, GUINode sourceNode) {
		if (sourceNode == null || node.getType() != sourceNode.getType())
			sourceNode = node;
		if (node.getType() == 39)
			((GUIShape)node).loadFrom(sourceNode);
		if (node.getType() == 10)
			((GUICoordinate)node).copyIndexFrom(sourceNode);
		if (node.getType() == 46)
			((GUITextureCoordinate)node).loadIndices(sourceNode);
		for (int i = 0; i < node.getFieldsCount(); i++) {
			X3DField field = node.getField(i);
			X3DField sourceField = sourceNode != null ? sourceNode.getField(i) : field;
			if (field.getType() == 3 || field.getType() == 14) {
				for (int j = 0; j < field.getValuesCount(); j++) {
					GUINode child = (GUINode)field.getNodeArray()[j];
					syncFieldsWithNode(child, j >= sourceField.getValuesCount() ? child : (GUINode)sourceField.getNodeArray()[j]);
				}

			}
		}

	}

	private void convertNodesForVersion(GUIScene scene, GUINode node, double version) {
		// Type 39 nodes with either of two names are renamed and removed from the scene; type 14
		// and 49 nodes with one given name lose that name.
		if (node.getType() == 39 && (node.getName().equals(xorDecode("")) || node.getName().equals(xorDecode("")))) {
			node.setGUIName(xorDecode(""));
			scene.removeChild((X3DNode) node);
		}
		if (node.getType() == 14 && node.getName().equals(xorDecode("")))
			node.setGUIName("");
		if (node.getType() == 49 && node.getName().equals(xorDecode("")))
			node.setGUIName("");
		// Type 51 nodes with either of two names are removed, and their subtree is not visited.
		if (node.getType() == 51 && (node.getName().equals(xorDecode("")) || node.getName().equals(xorDecode(""))))
			scene.removeChild((X3DNode) node);
		else {
			if (node.getType() == 39) {
				// Each step has its own try block, so a shape that fails one step still gets the
				// other. Below 2.1, geometry int field 17 is copied into field 8 of the first
				// nested node; a version read as float 2.1 arrives as 2.0999999046325684 and so
				// takes this step too.
				try {
					if (version < 2.1000000000000001D)
						node.getNode(0).getNode(0).getField(8).set(node.getNode(1).getInt(17));
				}
				catch (Exception exception) {
					Utils.logException(xorDecode(""), exception);
				}
				// Below version 5, float field 7 is divided by 100, so 50 becomes 0.5.
				try {
					if (version < 5D)
						node.getNode(0).getNode(0).getField(7).set(node.getNode(0).getNode(0).getFloat(7) / 100F);
				}
				catch (Exception exception1) {
					Utils.logException(xorDecode(""), exception1);
				}
			}
			for (int i = 0; i < node.getFieldsCount(); i++) {
				X3DField field = node.getField(i);
				if (field.getType() == 3 || field.getType() == 14) {
					int j;
					for (j = field.getValuesCount(); --j >= 0;)
						convertNodesForVersion(scene, (GUINode)field.getNodeArray()[j], version);

				}
			}

		}
	}

	/**
	 * For a type 54 node, removes its first direct type 44 child. For a type 39 node, shortens
	 * each texture URL to the text after the last separator, trying a second separator when the
	 * first is absent. A URL with a given prefix ends the call for that node, so its remaining
	 * textures and its children are skipped.
	 */
	private static final void stripNodeNames(X3DNode node) {
		if (node.getType() == 54) {
			X3DNode children[] = node.getChildren();
			for (int j = 0; j < children.length; j++)
				if (children[j].getType() == 44) {
					node.removeChild(children[j]);
					break;
				}

		}
		if (node.getType() == 39) {
			X3DNode textures[] = node.getNode(0).getNode(1).getNodeArray(5);
			for (int textureIndex = 0; textureIndex < textures.length; textureIndex++) {
				String url = textures[textureIndex].getString(3);
				if (url.startsWith(xorDecode("")))
					return;
				if (url.indexOf("") >= 0) {
					String strippedUrl = url.substring(url.lastIndexOf("") + 1, url.length());
					textures[textureIndex].getField(3).set(strippedUrl);
					continue;
				}
				if (url.indexOf("") >= 0) {
					String strippedUrl = url.substring(url.lastIndexOf("") + 1, url.length());
					textures[textureIndex].getField(3).set(strippedUrl);
				}
			}

		}
		X3DNode children[] = node.getChildren();
		for (int i = 0; i < children.length; i++)
			stripNodeNames(children[i]);

	}

	/**
	 * Sets node 2 field 3 to a default and empties node 2 field 6. Every type 51 node in the tree
	 * gets field 11 set to π/2 and field 10 set to −π/2; 1.5707964F is π/2 as a float.
	 */
	public static final void resetScene(X3DScene scene) {
		scene.getNode(2).getField(3).set(xorDecode(""));
		fixViewpointOrientation(scene);
		scene.getNode(5).getField(10).set(5);
		scene.getNode(2).getField(6).set(new int[] {});
	}

	private static void fixViewpointOrientation(X3DNode node) {
		if (node.getType() == 51) {
			node.getField(11).set(1.5707964F);
			node.getField(10).set(-1.5707964F);
		}
		X3DNode children[] = node.getChildren();
		for (int i = 0; i < children.length; i++)
			fixViewpointOrientation(children[i]);

	}

	/**
	 * Rebuilds the plane held as node 27 of scene node 5. It is renamed, its material values are
	 * fixed, its coordinates are recomputed from center and size, a fresh type 46 texture
	 * coordinate is attached, and it gets three texture modes with type 20 placeholder textures.
	 */
	private final void setupViewpoint(X3DScene scene, int min[], int max[]) {
		X3DNode shadowPlane = scene.getNode(5).getNode(27);
		int center[] = {};
		int j = Math.max(2 * (max[0] - min[0]), 2 * (max[2] - min[2]));
		int size[] = {};
		int coordIndex[] = {};
		int texCoordPoints[] = {};
		GUINode textureCoordinate = (GUINode) NodeUtils.newGUINode("", 46);
		textureCoordinate.getField(0).set(texCoordPoints);
		shadowPlane.name = xorDecode("");
		shadowPlane.getNode(0).getNode(0).getField(8).set(5);
		shadowPlane.getNode(0).getNode(0).getField(1).set(0);
		shadowPlane.getNode(0).getNode(0).getField(5).set(0.3D);
		shadowPlane.getField(2).set(center);
		shadowPlane.getField(3).set(size);
		shadowPlane.getNode(1).getNode(1).getField(0).set(Point3D_fp.getPoints(center, size, shadowPlane.getNode(1).getNode(1).getIntArray(0)));
		shadowPlane.getNode(1).getNode(6).getField(0).set(new X3DNode[] {
			(X3DNode) textureCoordinate
		});
		shadowPlane.getNode(0).getNode(1).getField(3).set(new String[] {
			xorDecode(""), xorDecode(""), xorDecode("")
		});
		shadowPlane.getNode(0).getNode(1).getField(5).set(new X3DNode[] {
			(X3DNode) NodeUtils.newGUINode("", 20), (X3DNode) NodeUtils.newGUINode("", 20), (X3DNode) NodeUtils.newGUINode("", 20)
		});
		// 3.0517578e-05 is 1/32768, which undoes the fixed-point scale, so a size of 65536 gives a
		// plane size of 2.0; the light height is four times the second size value.
		scene.getNode(5).getField(26).set((float)size[0] * 3.0517578e-05F);
		scene.getNode(5).getField(22).set(4F * (float)size[1] * 3.0517578e-05F);
		shadowPlane.getField(5).set(scene.getNode(5).getBoolean(18));
		shadowPlane.getNode(1).getField(4).set(coordIndex);
		syncFieldsWithNode((GUINode) shadowPlane, (GUINode) shadowPlane);
	}

	private void applyViewpointFit(GUIScene scene, boolean fitClipPlanes, boolean fitNavigationSpeeds, boolean fitViewpointPosition, boolean useBoundsCenter, int min[], int max[]) {
		if (fitClipPlanes) {
			// Field 6 is raised to at least the largest extent divided by 300, and field 7 is
			// lowered to at most that extent times 100. An extent of 3276800 (100 units) gives at
			// least 0.333 and at most 10000.
			float maxExtent = Math.max(Math.max(max[0] - min[0], max[1] - min[1]), max[2] - min[2]) * 3.0517578e-05F;
			scene.getField(6).set(Math.max(scene.getFloat(6), maxExtent / 300F));
			scene.getField(7).set(Math.min(scene.getFloat(7), maxExtent * 100F));
		}
		// Field 12 gets 1% of the largest extent over all axes; field 13 gets 1% of the largest x
		// or y extent.
		if (fitNavigationSpeeds) {
			float extentZ = (max[2] - min[2]) * 3.0517578e-05F;
			float extentXY = Math.max(max[0] - min[0], max[1] - min[1]) * 3.0517578e-05F;
			float maxExtent = Math.max(extentZ, extentXY);
			scene.getField(12).set(maxExtent * 0.01F);
			scene.getField(13).set(extentXY * 0.01F);
		}
		// Moves the viewpoint back along z until it frames the x/y extent. The focal length is 300
		// / tan(fov/2) / 2, and the camera sits at max z plus half the x/y diagonal times
		// focal/150. For a field of view of π/2, focal is 150, so the camera sits one
		// half-diagonal beyond max z. The position is stored in fixed point, centered on the x and
		// y midpoints.
		if (fitViewpointPosition) {
			double fieldOfView = scene.getViewpoint().getFloat(0);
			float focalLength = (float)((double)Math.max(300, 300) / Math.tan(fieldOfView / 2D)) / 2.0F;
			float positionZ = (float)max[2] * 3.0517578e-05F;
			float halfWidth = (float)(max[0] - min[0]) * 3.0517578e-05F / 2.0F;
			float halfHeight = (float)(max[1] - min[1]) * 3.0517578e-05F / 2.0F;
			positionZ += Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight) * (double)focalLength / (double)(Math.max(300, 300) / 2);
			scene.getViewpoint().getField(3).set(new int[] {
				(max[0] + min[0]) / 2, (max[1] + min[1]) / 2, (int)(positionZ * 32768F)
			});
			scene.getViewpoint().getField(6).set(true);
		}
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(scene);
		do {
			if (!iterator.hasNext())
				break;
			X3DNode node = (X3DNode)iterator.next();
			if (node.getType() == 51)
				NodeUtils.setViewpointRotationCenter(useBoundsCenter, min, max, node);
		} while (true);
	}

	/**
	 * Removes direct children rejected by Node.isSupportedNode, plus type 39 children whose
	 * geometry is rejected or is type 21 or 22 with an empty index field 4. Rejected nodes are
	 * logged; removed children are not descended into.
	 */
	private static final void removeUnsupportedNodes(X3DNode node) {
		X3DNode children[] = node.getChildren();
		for (int i = 0; i < children.length; i++) {
			X3DNode child = children[i];
			boolean remove = false;
			if (!Node.isSupportedNode(child)) {
				Utils.log((new StringBuffer()).append(xorDecode("")).
						append(child.getName()).
						append(xorDecode("")).
						append(NodeUtils.getTypeName(child.getType())).
						append(xorDecode("")).
						toString());
				remove = true;
			}
			if (child.getType() == 39)
				if (!Node.isSupportedNode(child.getNode(1))) {
					Utils.logException((new StringBuffer()).append(xorDecode("")).append(child.getNode(1).getName()).append(xorDecode("")).append(NodeUtils.getTypeName(child.getNode(1).getType())).append(xorDecode("")).toString(), new Exception());
					remove = true;
				} else if (child.getNode(1).getType() == 21 && child.getNode(1).getIntArray(4).length == 0)
					remove = true;
				else
				if (child.getNode(1).getType() == 22 && child.getNode(1).getIntArray(4).length == 0)
					remove = true;
			if (remove)
				node.removeChild(child);
			else
				removeUnsupportedNodes(child);
		}

	}

	/**
	 * Works bottom-up: a child with a children field is removed when its own pruning leaves it
	 * empty, and children without such a field are never removed. optimizeScene ignores the result
	 * for the root.
	 */
	private static final boolean removeEmptyGroups(X3DNode node) {
		X3DNode children[] = node.getChildren();
		for (int i = 0; i < children.length; i++)
			if (((GUINode)children[i]).hasChildrenField() && removeEmptyGroups(children[i]))
				node.removeChild(children[i]);

		return node.getChildren().length == 0;
	}

	/**
	 * A source field is dropped when its node's name no longer resolves; otherwise its routes to
	 * unresolved destinations are deleted. A source left without routes is dropped too. If its
	 * node is an interpolator or type 48, that node is removed and the scan restarts at 0, because
	 * the removal can strand other routes.
	 */
	private static final void removeDeadRoutes(X3DScene scene) {
		for (int i = 0; i < scene.routedFields.size(); i++) {
			X3DField sourceField = (X3DField)scene.routedFields.elementAt(i);
			if (scene.getNode(sourceField.getParent().getName()) == null)
				scene.routedFields.removeElement(sourceField);
			else {
				for (int j = 0; j < sourceField.getRoutesCount(); j++) {
					X3DField destinationField = sourceField.getRouteAt(j);
					if (scene.getNode(destinationField.getParent().getName()) == null)
						scene.deleteRoute(sourceField, destinationField);
				}

				if (sourceField.getRoutesCount() == 0) {
					scene.routedFields.removeElement(sourceField);
					if (NodeUtils.isInterpolator(sourceField.getParent()) || sourceField.getParent().getType() == 48) {
						sourceField.getParent().getParent().removeChild(sourceField.getParent());
						i = -1;
					}
				}
			}
		}

	}

	/**
	 * Bottom-up, flags type 48 nodes none of whose fields 0 to 8 is in routedFields. The returned
	 * flag tells the parent to remove this node after its children have been handled.
	 */
	private static final boolean removeUnusedInterpolators(X3DNode node, X3DScene scene) {
		boolean unused = false;
		if (node.getType() == 48 && !scene.routedFields.contains(node.getField(0)) && !scene.routedFields.contains(node.getField(1)) && !scene.routedFields.contains(node.getField(2)) && !scene.routedFields.contains(node.getField(3)) && !scene.routedFields.contains(node.getField(4)) && !scene.routedFields.contains(node.getField(5)) && !scene.routedFields.contains(node.getField(6)) && !scene.routedFields.contains(node.getField(7)) && !scene.routedFields.contains(node.getField(8)))
			unused = true;
		X3DNode children[] = node.getChildren();
		for (int i = 0; i < children.length; i++)
			if (removeUnusedInterpolators(children[i], scene))
				node.removeChild(children[i]);

		return unused;
	}

	/**
	 * Removes interpolators whose field 3 is not a routed source. The rest are grouped by every
	 * target node their field 3 routes to, so an interpolator feeding two targets joins both
	 * groups.
	 */
	private static final void splitSharedRoutes(X3DScene scene) {
		ArrayList interpolators = collectInterpolators(scene, new ArrayList());
		Hashtable valueFieldsByTarget = new Hashtable();
		for (int i = 0; i < interpolators.size(); i++) {
			X3DNode interpolator = (X3DNode)interpolators.get(i);
			X3DField valueField = interpolator.getField(3);
			if (!scene.routedFields.contains(valueField))
				interpolator.getParent().removeChild(interpolator);
			for (int j = 0; j < valueField.getRoutesCount(); j++) {
				X3DNode targetNode = valueField.getRouteAt(j).getParent();
				ArrayList valueFields = (ArrayList)valueFieldsByTarget.get(targetNode);
				if (valueFields == null) {
					valueFields = new ArrayList();
					valueFieldsByTarget.put(targetNode, valueFields);
				}
				valueFields.add(valueField);
			}

		}

		// A target needs its own type 48 driver when some interpolator in its group has no route
		// source on field 0, or when that source also feeds an interpolator outside the group.
		// Example: source S drives A and B for target T and also C for target U; C is outside T's
		// group, so T gets a new node routed from its field 6 to field 0 of A and B. Existing
		// routes stay in place.
		Enumeration enumeration = valueFieldsByTarget.keys();
		do {
			if (!enumeration.hasMoreElements())
				break;
			X3DNode targetNode = (X3DNode)enumeration.nextElement();
			ArrayList valueFields = (ArrayList)valueFieldsByTarget.get(targetNode);
			boolean needsTimeSensor = false;
			for (int fieldIndex = 0; fieldIndex < valueFields.size(); fieldIndex++) {
				X3DField fractionSource = Utils.findRouteSource(((X3DField)valueFields.get(fieldIndex)).getParent().getField(0), scene);
				if (fractionSource == null) {
					needsTimeSensor = true;
					break;
				}
				for (int routeIndex = 0; routeIndex < fractionSource.getRoutesCount(); routeIndex++)
					if (!valueFields.contains(fractionSource.getRouteAt(routeIndex).getParent().getField(3))) {
						needsTimeSensor = true;
						break;
					}

			}

			if (needsTimeSensor) {
				int suffix = 0;
				String namePrefix = (new StringBuffer()).append(targetNode.getName()).append(Messages.getString(xorDecode(""))).toString();
				while (scene.getNode((new StringBuffer()).append(namePrefix).append(suffix).toString()) != null)
					suffix++;
				GUINode timeSensor = (GUINode) NodeUtils.newGUINode((new StringBuffer()).append(namePrefix).append(suffix).toString(), 48);
				scene.addChild((X3DNode) timeSensor);
				for (int fieldIndex = 0; fieldIndex < valueFields.size(); fieldIndex++) {
					X3DNode interpolator = ((X3DField)valueFields.get(fieldIndex)).getParent();
					scene.addRoute(timeSensor.getField(6), interpolator.getField(0));
				}

			}
		} while (true);
	}

	private static ArrayList collectInterpolators(X3DNode node, ArrayList interpolators) {
		if (NodeUtils.isInterpolator(node))
			interpolators.add(node);
		X3DNode children[] = node.getChildren();
		for (int i = 0; i < children.length; i++)
			collectInterpolators(children[i], interpolators);

		return interpolators;
	}

	/**
	 * In a grouping node with more than one direct type 39 child, each such child is wrapped in
	 * place in a new type 50 node. Wrappers under a named parent get the parent name, a separator
	 * and the lowest free number. Recursion then runs over the modified array; each wrapper holds
	 * a single shape, so it is not split again.
	 */
	private static final void splitShapeGroups(X3DNode node, X3DScene scene) {
		X3DNode children[] = node.getChildren();
		if (((GUINode)node).hasChildrenField()) {
			int shapeCount = 0;
			int groupCount = 0;
			for (int childIndex = 0; childIndex < children.length; childIndex++) {
				if (children[childIndex].getType() == 39)
					shapeCount++;
				if (((GUINode)children[childIndex]).hasChildrenField())
					groupCount++;
			}

			if (shapeCount > 1) {
				int suffix = 0;
				for (int childIndex = 0; childIndex < children.length; childIndex++)
					if (children[childIndex].getType() == 39) {
						X3DNode shape = children[childIndex];
						X3DNode transform = (X3DNode) NodeUtils.newGUINode("", 50);
						if (node.getName().length() > 0) {
							while (scene.getNode((new StringBuffer()).append(node.getName()).append("").append(suffix).toString()) != null)
								suffix++;
							transform.name = (new StringBuffer()).append(node.getName()).append("").append(suffix++).toString();
						}
						transform.getField(transform.getChildrenIndex()).set(new X3DNode[] {
							shape
						});
						children[childIndex] = transform;
						node.getField(node.getChildrenIndex()).set(children);
					}

			}
		}
		for (int childIndex = 0; childIndex < children.length; childIndex++)
			splitShapeGroups(children[childIndex], scene);

	}

	/**
	 * Gives each type 50 or 19 node that lacks a direct type 49 child a new one with field 0 set
	 * to false.
	 */
	private static final void addMissingSensors(X3DNode node) {
		X3DNode children[] = node.getChildren();
		if (node.getType() == 50 || node.getType() == 19) {
			boolean hasTouchSensor = false;
			for (int i = 0; i < children.length; i++)
				if (children[i].getType() == 49)
					hasTouchSensor = true;

			if (!hasTouchSensor) {
				X3DNode touchSensor = (X3DNode) NodeUtils.newGUINode("", 49);
				touchSensor.getField(0).set(false);
				node.addChild(touchSensor);
			}
		}
		for (int j = 0; j < children.length; j++)
			addMissingSensors(children[j]);

	}

	/**
	 * For each type 39 node with type 21 geometry, reconciles the index lists, clears normal data
	 * that indexes out of range, and wraps the texture coordinate, texture and texture transform
	 * in type 66, 65 and 67 containers. It then converts float fields to fixed point and recurses;
	 * the null check covers empty single-node fields reached by recursion.
	 */
	private static final void normalizeIndexedFaceSets(X3DNode node) {
		if (node == null)
			return;
		if (node.getType() == 39) {
			X3DNode geometry = node.getNode(1);
			if (geometry.getType() == 21) {
				X3DField normalVectors = geometry.getNode(5).getField(0);
				X3DField coordIndex = geometry.getField(4);
				X3DField texCoordIndex = geometry.getField(13);
				X3DField normalIndex = geometry.getField(11);
				if (texCoordIndex.getValuesCount() > 0) {
					// A shorter texture index list is zero-padded to the coordinate index length
					// and cleared if the two lists disagree anywhere on where faces end. Example:
					// coords {0,1,2,-1} and texture {0,1,2} pad to {0,1,2,0}, which misses the
					// face end at position 3, so the texture list is dropped.
					if (texCoordIndex.getValuesCount() < coordIndex.getValuesCount()) {
						int paddedTexCoordIndex[] = new int[coordIndex.getValuesCount()];
						ArrayWrapper.arraycopy(texCoordIndex.getIntArray(), 0, paddedTexCoordIndex, 0, texCoordIndex.getValuesCount());
						texCoordIndex.set(paddedTexCoordIndex);
					}
					int j = 0;
					do {
						if (j >= coordIndex.getValuesCount())
							break;
						boolean coordFaceEnd = coordIndex.getIntArray()[j] < 0;
						boolean texCoordFaceEnd = texCoordIndex.getIntArray()[j] < 0;
						if (coordFaceEnd != texCoordFaceEnd) {
							texCoordIndex.set(new int[0]);
							break;
						}
						j++;
					} while (true);
				}
				// With field 10 false, each normal index must lie between 0 and the polygon count
				// inclusive. Otherwise, indices are checked against the vector count (values / 3),
				// using coordinate indices when there are no normal indices: 12 values give 4
				// vectors, so an index of 4 clears both lists.
				if (!geometry.getBoolean(10)) {
					int polygonCount = SceneGraphLoader$PolygonCounter.polygonCountOf(SceneGraphLoader$PolygonCounter.countPolygons(coordIndex.getIntArray()));
					int normalIndices[] = normalIndex.getIntArray();
					for (int index = 0; index < normalIndices.length; index++)
						if (normalIndices[index] < 0 || normalIndices[index] > polygonCount) {
							normalIndex.set(new int[0]);
							normalVectors.set(new int[0]);
							break;
						}

				} else
				if (normalVectors.getValuesCount() > 0 && SceneGraphLoader$PolygonCounter.hasIndexAtLeast(normalIndex.getValuesCount() <= 0 ? coordIndex.getIntArray() : normalIndex.getIntArray(), normalVectors.getValuesCount() / 3)) {
					normalIndex.set(new int[0]);
					normalVectors.set(new int[0]);
				}
				X3DNode texture = node.getNode(0).getNode(1);
				X3DNode textureTransform = node.getNode(0).getNode(2);
				X3DNode texCoord = node.getNode(1).getNode(6);
				if (texCoord.getType() != 66) {
					texCoord = (X3DNode) NodeUtils.newGUINode("", 66);
					X3DNode originalTexCoord = node.getNode(1).getNode(6);
					if (originalTexCoord.getValuesCount(0) > 0)
						texCoord.getField(0).set(new X3DNode[] {
							originalTexCoord
						});
					node.getNode(1).getField(6).set(texCoord);
				}
				if (texture.getType() != 65) {
					texture = (X3DNode) NodeUtils.newGUINode("", 65);
					X3DNode originalTexture = node.getNode(0).getNode(1);
					if (texCoord.getValuesCount(0) > 0) {
						texture.getField(5).set(new X3DNode[] {
							originalTexture
						});
						texture.getField(3).set(new String[] {
							xorDecode("")
						});
					}
					node.getNode(0).getField(1).set(texture);
				}
				// Modes and textures are trimmed or padded to equal length, then each of three
				// named textures that is missing is appended as a type 20 placeholder with a
				// matching mode.
				if (texCoord.getValuesCount(0) > 0) {
					X3DNode textures[] = texture.getNodeArray(5);
					String modes[] = texture.getStringArray(3);
					for (; modes.length > textures.length; modes = (String[])(String[])ArrayWrapper.removeAt(modes, modes.length - 1));
					for (; modes.length < textures.length; modes = (String[])(String[])ArrayWrapper.append(modes, xorDecode("")));
					if (X3DNode.getTexture(xorDecode(""), texture) == null) {
						textures = (X3DNode[])(X3DNode[])ArrayWrapper.append(textures, NodeUtils.newGUINode("", 20));
						modes = (String[])(String[])ArrayWrapper.append(modes, xorDecode(""));
					}
					if (X3DNode.getTexture(xorDecode(""), texture) == null) {
						textures = (X3DNode[])(X3DNode[])ArrayWrapper.append(textures, NodeUtils.newGUINode("", 20));
						modes = (String[])(String[])ArrayWrapper.append(modes, xorDecode(""));
					}
					if (X3DNode.getTexture(xorDecode(""), texture) == null) {
						textures = (X3DNode[])(X3DNode[])ArrayWrapper.append(textures, NodeUtils.newGUINode("", 20));
						modes = (String[])(String[])ArrayWrapper.append(modes, xorDecode(""));
					}
					if (!modes[0].equals(xorDecode("")))
					{
						for (int modeIndex = 0; modeIndex < modes.length; modeIndex++);
					}
					texture.getField(5).set(textures);
					texture.getField(3).set(modes);
				}
				if (textureTransform.getType() != 67) {
					X3DNode multiTextureTransform = (X3DNode) NodeUtils.newGUINode("", 67);
					X3DNode originalTextureTransform = node.getNode(0).getNode(2);
					if (texCoord.getValuesCount(0) > 0)
						multiTextureTransform.getField(0).set(new X3DNode[] {
							originalTextureTransform
						});
					node.getNode(0).getField(2).set(multiTextureTransform);
				}
			}
		}
		// Null entries in type 14 fields are removed while scanning backwards, so each removal
		// leaves the indices still to be checked unchanged.
		for (int fieldIndex = 0; fieldIndex < node.getFieldsCount(); fieldIndex++) {
			X3DField field = node.getField(fieldIndex);
			if (field.getType() == 9 || field.getType() == 10 || field.getType() == 20 || field.getType() == 21)
				convertFloatsToFixed(field);
			if (field.getType() == 14) {
				for (int nodeIndex = field.getNodeArray().length; --nodeIndex >= 0;)
					if (field.getNodeArray()[nodeIndex] == null)
						field.set(ArrayWrapper.removeAt(field.getNodeArray(), nodeIndex));

			}
			if (field.getType() == 3 || field.getType() == 14) {
				X3DNode nodes[] = field.getNodeArray();
				for (int nodeIndex = 0; nodeIndex < nodes.length; nodeIndex++)
					normalizeIndexedFaceSets(nodes[nodeIndex]);

			}
		}

	}

	/**
	 * Multiplies by 32768 and truncates toward zero: 1.5 becomes 49152 and -0.00001 becomes 0.
	 * Java's cast clamps values of 65536 and above to Integer.MAX_VALUE. Fields that hold no float
	 * array are left unchanged.
	 */
	private static final void convertFloatsToFixed(X3DField field) {
		if (field.getValue() instanceof float[]) {
			float floats[] = field.getFloatArray();
			int fixedPoint[] = new int[floats.length];
			for (int i = 0; i < floats.length; i++)
				fixedPoint[i] = (int)(32768F * floats[i]);

			field.set(fixedPoint);
		}
	}

	private static final int[] remapIndices(int coordIndex[], int polygonIndex[]) {
		SceneGraphLoader$PolygonCounter counter = SceneGraphLoader$PolygonCounter.countPolygons(coordIndex);
		// An empty polygonIndex stands for the identity mapping, built here as 0 to polygonCount -
		// 1.
		if (polygonIndex.length == 0) {
			polygonIndex = new int[counter.getPolygonCount()];
			for (int i = 0; i < counter.getPolygonCount(); i++)
				polygonIndex[i] = i;

		}
		int remapped[] = new int[counter.getTriangleCount()];
		int polygon = 0;
		for (int index = 0; index < coordIndex.length; index++)
			if (coordIndex[index] == -1)
				polygon++;
			else
				remapped[index] = polygonIndex[polygon];

		return remapped;
	}

	/**
	 * XORs each character with one of five fixed values chosen by its position modulo 5. Because
	 * XOR undoes itself, applying the method twice returns the input.
	 */
	private static String xorDecode(String encoded) {
		char chars[] = encoded.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++)
			chars[i] ^= ((i % 5 == 0) ? 0x11 : ((i % 5 == 1) ? 0x57 : ((i % 5 == 2) ? 0x6A : ((i % 5 == 3) ? 0x6B : 0x70))));
		return new String(chars);
	}
}
