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

	public GUIScene loadSceneByVersion(File file, File file2, double d, PortBundle bundle, PortBundle bundle1, PortFieldMap portfieldmap, PortFieldMap portfieldmap1) {
		GUIScene guiscene = null;
		GUIScene guiscene1 = null;
		try {
		if (d >= 4D) {
			guiscene = WF3DParser4_0.parse(file.toURI().toURL(), false, false, new GUIBrowser(), bundle, bundle1, portfieldmap, portfieldmap1);
			if (file2 != null)
				guiscene1 = WF3DParser4_0.parse(file2.toURI().toURL(), false, false, new GUIBrowser(), bundle, bundle1, portfieldmap, portfieldmap1);
		}
		else if (d >= 2.0999999046325684D) {
			guiscene = WF3DParser21.parse(file.toURI().toURL(), false, false, new GUIBrowser(), bundle, bundle1);
			if (file2 != null)
				guiscene1 = WF3DParser21.parse(file2.toURI().toURL(), false, false, new GUIBrowser(), bundle, bundle1);
		}
		else if (d >= 2D) {
			guiscene = WF3DParser20.parse(file.toURI().toURL(), false, false, new GUIBrowser(), bundle, bundle1);
			if (file2 != null)
				guiscene1 = WF3DParser20.parse(file2.toURI().toURL(), false, false, new GUIBrowser(), bundle, bundle1);
		}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		fixupForVersion(guiscene, guiscene1 != null ? guiscene1 : guiscene, d);
		return guiscene;
	}

	public GUIScene loadScene(File file, boolean flag, boolean flag1, boolean flag2) {
		Utils.enterScope();
		GUIBrowser guibrowser = new GUIBrowser();
		GUIScene guiscene = null;
		try {
			if (file.getName().toLowerCase().endsWith(xorDecode("")) || file.getName().toLowerCase().endsWith(xorDecode("")))
			{
				guiscene = (GUIScene) X3DParser.parse(file.toURI().toURL(), false, false, guibrowser);
				guiscene.setGUIName((new StringBuffer()).append(Utils.stripExtension(file.getName())).append(xorDecode("")).toString());
				optimizeScene(guiscene, flag, flag1, flag2);
			} else
			if (VRMLParser.isVrmlStream(file.toURI().toURL().openStream()))
			{
				guiscene = (GUIScene) VRMLParser.parseScene(file.toURI().toURL(), false, false, guibrowser);
				guiscene.setGUIName((new StringBuffer()).append(Utils.stripExtension(file.getName())).append(xorDecode("")).toString());
				optimizeScene(guiscene, flag, flag1, flag2);
			} else
			{
				float f = Parser.readVersion(file.toURI().toURL(), guibrowser);
				if (f == 5.03F)
				{
					guiscene = (GUIScene) PlayerToGUIParser.parse(file.toURI().toURL(), false, false, guibrowser);
					guiscene.setGUIName((new StringBuffer()).append(Utils.stripExtension(file.getName())).append(xorDecode("")).toString());
				} else
				{
					loadSceneByVersion(file, null, f, null, null, null, null);
				}
			}
		}
		catch (Exception exception) {
			Utils.logException((new StringBuffer()).append(xorDecode("")).append(file.getPath()).toString(), exception);
		}
		Utils.exitScope();
		return guiscene;
	}

	protected void optimizeScene(GUIScene guiscene, boolean flag, boolean flag1, boolean flag2) {
		Utils.enterScope();
		label0:
		{
				if (!flag1)
				{
					flag1 = true;
					Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(guiscene);
					do
					{
						if (!iterator.hasNext())
							break label0;
					} while (((GUINode)iterator.next()).getType() != 51);
					flag1 = false;
				}
		}
		ensureType27Node(guiscene);
		ensureType51Node(guiscene, flag1);
		normalizeIndexedFaceSets(guiscene);
		removeUnsupportedNodes(guiscene);
		removeEmptyGroups(guiscene);
		removeDeadRoutes(guiscene);
		removeUnusedInterpolators(guiscene, guiscene);
		removeDeadRoutes(guiscene);
		splitSharedRoutes(guiscene);
		splitShapeGroups(guiscene, guiscene);
		int ai[] = {};
		int ai1[] = {};
		NodeUtils.findBounds(guiscene, ai, ai1);
		applyViewpointFit(guiscene, true, flag, flag1, flag2, ai, ai1);
		setupViewpoint(guiscene, ai, ai1);
		addMissingSensors(guiscene);
		X3DNode ax3dnode[] = guiscene.getChildren();
		for (int j = 0; j < ax3dnode.length; j++)
		{
			if (ax3dnode[j].getType() != 53)
				continue;
			if (String.valueOf(ax3dnode[j].getString(0)).indexOf(xorDecode("")) >= 0)
				stripNodeNames(guiscene);
			break;
		}

		syncFieldsWithNode(guiscene, guiscene);
		guiscene.rebuildNodeOrder();
		Utils.exitScope();
	}

	public static boolean hasType3Node(GUIScene guiscene) {
		boolean flag = false;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(guiscene);
		while (iterator.hasNext()) {
			X3DNode x3dnode = (X3DNode)iterator.next();
			if (x3dnode.getType() == 3) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private boolean hasType17Node(GUIScene guiscene) {
		boolean flag = false;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(guiscene);
		while (iterator.hasNext()) {
			X3DNode x3dnode = (X3DNode)iterator.next();
			if (x3dnode.getType() == 17) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private GUINode ensureType27Node(GUIScene guiscene) {
		GUINode guinode = null;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(guiscene);
		do {
			if (!iterator.hasNext())
				break;
			GUINode guinode1 = (GUINode)iterator.next();
			if (guinode1.getType() == 27) {
				guinode = guinode1;
				break;
			}
		} while (true);
		if (guinode == null)
			guinode = (GUINode) NodeUtils.newGUINode("", 27);
		else
			guinode = (GUINode) guinode.clone();
		guiscene.getField(2).set(guinode);
		guiscene.getNode(4).getField(4).set(guinode.getBoolean(1));
		if (!guinode.getString(3).equals(xorDecode("")) && !guinode.getString(3).equals(xorDecode("")))
			guinode.getField(3).set(xorDecode(""));
		guinode.getField(0).set(new float[] {
			-1F, -1F, -1F
		});
		guinode.getField(2).set(0.49F);
		return guinode;
	}

	private GUINode ensureType51Node(GUIScene guiscene, boolean flag) {
		GUINode guinode = null;
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(guiscene);
		do {
			if (!iterator.hasNext())
				break;
			GUINode guinode1 = (GUINode)iterator.next();
			if (guinode1.getType() == 51) {
				if (guinode1.getName().length() <= 0) {
					int i = -1;
					String s = (new StringBuffer()).append(Messages.getString(xorDecode(""))).append(" ").toString();
					while (guiscene.getNode((new StringBuffer()).append(s).append(++i).toString()) != null) ;
					((X3DNode) guinode1).name = (new StringBuffer()).append(s).append(i).toString();
				}
				guinode = guinode1;
				break;
			}
		} while (true);
		if (flag || guinode == null) {
			guinode = (GUINode) NodeUtils.newGUINode("", 51);
			guiscene.addChild((X3DNode) guinode);
		}
		if (guinode.getName().length() <= 0) {
			int i = -1;
			String s1 = (new StringBuffer()).append(Messages.getString(xorDecode(""))).append(" ").toString();
			while (guiscene.getNode((new StringBuffer()).append(s1).append(++i).toString()) != null) ;
			((X3DNode) guinode).name = (new StringBuffer()).append(s1).append(i).toString();
		}
		guiscene.setGUINode(guinode);
		return guinode;
	}

	public void fixupForVersion(GUIScene guiscene, GUIScene guiscene1, double d) {
		Utils.enterScope();
		if (guiscene.getNode(5).getType() != 56 || guiscene.getNode(5).getFieldsCount() == NodeUtils.getFieldsCount(20)) {
			GUINode guinode = (GUINode) NodeUtils.newGUINode("", 56);
			guinode.getField(3).set(guiscene.getNode(5).getField(3));
			guinode.getField(4).set(guiscene.getNode(5).getField(4));
			guinode.getField(0).set(guiscene.getNode(5).getField(0));
			guinode.getField(1).set(guiscene.getNode(5).getField(1));
			guinode.getField(2).set(guiscene.getNode(5).getField(2));
			guinode.getField(10).set(guiscene.getInt(9));
			guinode.getField(5).set(guiscene.getBoolean(10));
			guiscene.getField(5).set(guinode);
		}
		if (d <= 2D)
			try {
				guiscene.getNode(2).getField(3).set(xorDecode(""));
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		guiscene.getNode(5).getField(9).set(2);
		if (guiscene.getNode(2).getFloatArray(0).length < 3) {
			float af[] = new float[3];
			if (guiscene.getNode(2).getFloatArray(0).length == 1)
				af[1] = guiscene.getNode(2).getFloat(0);
			guiscene.getNode(2).getField(0).set(af);
		}
		if (guiscene.getNode(2).getFloat(2) == 1.0F)
			guiscene.getNode(2).getField(2).set(0.0F);
		normalizeIndexedFaceSets(guiscene);
		normalizeIndexedFaceSets(guiscene1);
		syncFieldsWithNode(guiscene, guiscene1);
		convertNodesForVersion(guiscene, guiscene, d);
		removeDeadRoutes(guiscene);
		X3DNode x3dnode = guiscene.getNode(5).getNode(27);
		float f = guiscene.getNode(5).getFloat(26);
		float f1 = guiscene.getNode(5).getFloat(22);
		int ai[] = {};
		int ai1[] = {};
		NodeUtils.findBounds(guiscene, ai, ai1);
		setupViewpoint(guiscene, ai, ai1);
		applyViewpointFit(guiscene, true, false, false, false, ai, ai1);
		if (x3dnode.getNode(1).getNode(1).getValuesCount(0) > 0) {
			X3DNode x3dnode1 = guiscene.getNode(5).getNode(27);
			x3dnode1.getNode(0).getNode(0).getField(1).set(x3dnode.getNode(0).getNode(0).getInt(1));
			x3dnode1.getNode(0).getNode(0).getField(5).set(x3dnode.getNode(0).getNode(0).getFloat(5));
			guiscene.getNode(5).getField(26).set(f);
			guiscene.getNode(5).getField(22).set(f1);
			x3dnode1.getField(5).set(guiscene.getNode(5).getField(18));
		}
		if (d < 5D) {
			int ai2[] = new int[23];
			ai2[21] = 864;
			ai2[22] = 1232;
			ArrayWrapper.arraycopy(guiscene.getNode(2).getIntArray(6), 0, ai2, 0, 21);
			guiscene.getNode(2).getField(6).set(ai2);
		}
		guiscene.rebuildNodeOrder();
		Utils.exitScope();
	}

	private void syncFieldsWithNode(GUINode guinode, GUINode guinode1) {
		if (guinode1 == null || guinode.getType() != guinode1.getType())
			guinode1 = guinode;
		if (guinode.getType() == 39)
			((GUIShape)guinode).loadFrom(guinode1);
		if (guinode.getType() == 10)
			((GUICoordinate)guinode).copyIndexFrom(guinode1);
		if (guinode.getType() == 46)
			((GUITextureCoordinate)guinode).loadIndices(guinode1);
		for (int i = 0; i < guinode.getFieldsCount(); i++) {
			X3DField x3dfield = guinode.getField(i);
			X3DField x3dfield1 = guinode1 != null ? guinode1.getField(i) : x3dfield;
			if (x3dfield.getType() == 3 || x3dfield.getType() == 14) {
				for (int j = 0; j < x3dfield.getValuesCount(); j++) {
					GUINode guinode2 = (GUINode)x3dfield.getNodeArray()[j];
					syncFieldsWithNode(guinode2, j >= x3dfield1.getValuesCount() ? guinode2 : (GUINode)x3dfield1.getNodeArray()[j]);
				}

			}
		}

	}

	private void convertNodesForVersion(GUIScene guiscene, GUINode guinode, double d) {
		if (guinode.getType() == 39 && (guinode.getName().equals(xorDecode("")) || guinode.getName().equals(xorDecode("")))) {
			guinode.setGUIName(xorDecode(""));
			guiscene.removeChild((X3DNode) guinode);
		}
		if (guinode.getType() == 14 && guinode.getName().equals(xorDecode("")))
			guinode.setGUIName("");
		if (guinode.getType() == 49 && guinode.getName().equals(xorDecode("")))
			guinode.setGUIName("");
		if (guinode.getType() == 51 && (guinode.getName().equals(xorDecode("")) || guinode.getName().equals(xorDecode(""))))
			guiscene.removeChild((X3DNode) guinode);
		else {
			if (guinode.getType() == 39) {
				try {
					if (d < 2.1000000000000001D)
						guinode.getNode(0).getNode(0).getField(8).set(guinode.getNode(1).getInt(17));
				}
				catch (Exception exception) {
					Utils.logException(xorDecode(""), exception);
				}
				try {
					if (d < 5D)
						guinode.getNode(0).getNode(0).getField(7).set(guinode.getNode(0).getNode(0).getFloat(7) / 100F);
				}
				catch (Exception exception1) {
					Utils.logException(xorDecode(""), exception1);
				}
			}
			for (int i = 0; i < guinode.getFieldsCount(); i++) {
				X3DField x3dfield = guinode.getField(i);
				if (x3dfield.getType() == 3 || x3dfield.getType() == 14) {
					int j;
					for (j = x3dfield.getValuesCount(); --j >= 0;)
						convertNodesForVersion(guiscene, (GUINode)x3dfield.getNodeArray()[j], d);

				}
			}

		}
	}

	private static final void stripNodeNames(X3DNode x3dnode) {
		if (x3dnode.getType() == 54) {
			X3DNode ax3dnode[] = x3dnode.getChildren();
			for (int j = 0; j < ax3dnode.length; j++)
				if (ax3dnode[j].getType() == 44) {
					x3dnode.removeChild(ax3dnode[j]);
					break;
				}

		}
		if (x3dnode.getType() == 39) {
			X3DNode ax3dnode1[] = x3dnode.getNode(0).getNode(1).getNodeArray(5);
			for (int k = 0; k < ax3dnode1.length; k++) {
				String s = ax3dnode1[k].getString(3);
				if (s.startsWith(xorDecode("")))
					return;
				if (s.indexOf("") >= 0) {
					String s1 = s.substring(s.lastIndexOf("") + 1, s.length());
					ax3dnode1[k].getField(3).set(s1);
					continue;
				}
				if (s.indexOf("") >= 0) {
					String s2 = s.substring(s.lastIndexOf("") + 1, s.length());
					ax3dnode1[k].getField(3).set(s2);
				}
			}

		}
		X3DNode ax3dnode2[] = x3dnode.getChildren();
		for (int i = 0; i < ax3dnode2.length; i++)
			stripNodeNames(ax3dnode2[i]);

	}

	public static final void resetScene(X3DScene x3dscene) {
		x3dscene.getNode(2).getField(3).set(xorDecode(""));
		fixViewpointOrientation(x3dscene);
		x3dscene.getNode(5).getField(10).set(5);
		x3dscene.getNode(2).getField(6).set(new int[] {});
	}

	private static void fixViewpointOrientation(X3DNode x3dnode) {
		if (x3dnode.getType() == 51) {
			x3dnode.getField(11).set(1.5707964F);
			x3dnode.getField(10).set(-1.5707964F);
		}
		X3DNode ax3dnode[] = x3dnode.getChildren();
		for (int i = 0; i < ax3dnode.length; i++)
			fixViewpointOrientation(ax3dnode[i]);

	}

	private final void setupViewpoint(X3DScene x3dscene, int ai[], int ai1[]) {
		X3DNode x3dnode = x3dscene.getNode(5).getNode(27);
		int ai2[] = {};
		int j = Math.max(2 * (ai1[0] - ai[0]), 2 * (ai1[2] - ai[2]));
		int ai3[] = {};
		int ai4[] = {};
		int ai5[] = {};
		GUINode guinode = (GUINode) NodeUtils.newGUINode("", 46);
		guinode.getField(0).set(ai5);
		x3dnode.name = xorDecode("");
		x3dnode.getNode(0).getNode(0).getField(8).set(5);
		x3dnode.getNode(0).getNode(0).getField(1).set(0);
		x3dnode.getNode(0).getNode(0).getField(5).set(0.3D);
		x3dnode.getField(2).set(ai2);
		x3dnode.getField(3).set(ai3);
		x3dnode.getNode(1).getNode(1).getField(0).set(Point3D_fp.getPoints(ai2, ai3, x3dnode.getNode(1).getNode(1).getIntArray(0)));
		x3dnode.getNode(1).getNode(6).getField(0).set(new X3DNode[] {
			(X3DNode) guinode
		});
		x3dnode.getNode(0).getNode(1).getField(3).set(new String[] {
			xorDecode(""), xorDecode(""), xorDecode("")
		});
		x3dnode.getNode(0).getNode(1).getField(5).set(new X3DNode[] {
			(X3DNode) NodeUtils.newGUINode("", 20), (X3DNode) NodeUtils.newGUINode("", 20), (X3DNode) NodeUtils.newGUINode("", 20)
		});
		x3dscene.getNode(5).getField(26).set((float)ai3[0] * 3.0517578e-05F);
		x3dscene.getNode(5).getField(22).set(4F * (float)ai3[1] * 3.0517578e-05F);
		x3dnode.getField(5).set(x3dscene.getNode(5).getBoolean(18));
		x3dnode.getNode(1).getField(4).set(ai4);
		syncFieldsWithNode((GUINode) x3dnode, (GUINode) x3dnode);
	}

	private void applyViewpointFit(GUIScene guiscene, boolean flag, boolean flag1, boolean flag2, boolean flag3, int ai[], int ai1[]) {
		if (flag) {
			float f = Math.max(Math.max(ai1[0] - ai[0], ai1[1] - ai[1]), ai1[2] - ai[2]) * 3.0517578e-05F;
			guiscene.getField(6).set(Math.max(guiscene.getFloat(6), f / 300F));
			guiscene.getField(7).set(Math.min(guiscene.getFloat(7), f * 100F));
		}
		if (flag1) {
			float f1 = (ai1[2] - ai[2]) * 3.0517578e-05F;
			float f3 = Math.max(ai1[0] - ai[0], ai1[1] - ai[1]) * 3.0517578e-05F;
			float f5 = Math.max(f1, f3);
			guiscene.getField(12).set(f5 * 0.01F);
			guiscene.getField(13).set(f3 * 0.01F);
		}
		if (flag2) {
			double d = guiscene.getViewpoint().getFloat(0);
			float f4 = (float)((double)Math.max(300, 300) / Math.tan(d / 2D)) / 2.0F;
			float f2 = (float)ai1[2] * 3.0517578e-05F;
			float f6 = (float)(ai1[0] - ai[0]) * 3.0517578e-05F / 2.0F;
			float f7 = (float)(ai1[1] - ai[1]) * 3.0517578e-05F / 2.0F;
			f2 += Math.sqrt(f6 * f6 + f7 * f7) * (double)f4 / (double)(Math.max(300, 300) / 2);
			guiscene.getViewpoint().getField(3).set(new int[] {
				(ai1[0] + ai[0]) / 2, (ai1[1] + ai[1]) / 2, (int)(f2 * 32768F)
			});
			guiscene.getViewpoint().getField(6).set(true);
		}
		Iterator iterator = NodeUtils.traverseGroupingNodesSkipUSEInstances(guiscene);
		do {
			if (!iterator.hasNext())
				break;
			X3DNode x3dnode = (X3DNode)iterator.next();
			if (x3dnode.getType() == 51)
				NodeUtils.setViewpointRotationCenter(flag3, ai, ai1, x3dnode);
		} while (true);
	}

	private static final void removeUnsupportedNodes(X3DNode x3dnode) {
		X3DNode ax3dnode[] = x3dnode.getChildren();
		for (int i = 0; i < ax3dnode.length; i++) {
			X3DNode x3dnode1 = ax3dnode[i];
			boolean flag = false;
			if (!Node.isSupportedNode(x3dnode1)) {
				Utils.log((new StringBuffer()).append(xorDecode("")).
						append(x3dnode1.getName()).
						append(xorDecode("")).
						append(NodeUtils.getTypeName(x3dnode1.getType())).
						append(xorDecode("")).
						toString());
				flag = true;
			}
			if (x3dnode1.getType() == 39)
				if (!Node.isSupportedNode(x3dnode1.getNode(1))) {
					Utils.logException((new StringBuffer()).append(xorDecode("")).append(x3dnode1.getNode(1).getName()).append(xorDecode("")).append(NodeUtils.getTypeName(x3dnode1.getNode(1).getType())).append(xorDecode("")).toString(), new Exception());
					flag = true;
				} else if (x3dnode1.getNode(1).getType() == 21 && x3dnode1.getNode(1).getIntArray(4).length == 0)
					flag = true;
				else
				if (x3dnode1.getNode(1).getType() == 22 && x3dnode1.getNode(1).getIntArray(4).length == 0)
					flag = true;
			if (flag)
				x3dnode.removeChild(x3dnode1);
			else
				removeUnsupportedNodes(x3dnode1);
		}

	}

	private static final boolean removeEmptyGroups(X3DNode x3dnode) {
		X3DNode ax3dnode[] = x3dnode.getChildren();
		for (int i = 0; i < ax3dnode.length; i++)
			if (((GUINode)ax3dnode[i]).hasChildrenField() && removeEmptyGroups(ax3dnode[i]))
				x3dnode.removeChild(ax3dnode[i]);

		return x3dnode.getChildren().length == 0;
	}

	private static final void removeDeadRoutes(X3DScene x3dscene) {
		for (int i = 0; i < x3dscene.routedFields.size(); i++) {
			X3DField x3dfield = (X3DField)x3dscene.routedFields.elementAt(i);
			if (x3dscene.getNode(x3dfield.getParent().getName()) == null)
				x3dscene.routedFields.removeElement(x3dfield);
			else {
				for (int j = 0; j < x3dfield.getRoutesCount(); j++) {
					X3DField x3dfield1 = x3dfield.getRouteAt(j);
					if (x3dscene.getNode(x3dfield1.getParent().getName()) == null)
						x3dscene.deleteRoute(x3dfield, x3dfield1);
				}

				if (x3dfield.getRoutesCount() == 0) {
					x3dscene.routedFields.removeElement(x3dfield);
					if (NodeUtils.isInterpolator(x3dfield.getParent()) || x3dfield.getParent().getType() == 48) {
						x3dfield.getParent().getParent().removeChild(x3dfield.getParent());
						i = -1;
					}
				}
			}
		}

	}

	private static final boolean removeUnusedInterpolators(X3DNode x3dnode, X3DScene x3dscene) {
		boolean flag = false;
		if (x3dnode.getType() == 48 && !x3dscene.routedFields.contains(x3dnode.getField(0)) && !x3dscene.routedFields.contains(x3dnode.getField(1)) && !x3dscene.routedFields.contains(x3dnode.getField(2)) && !x3dscene.routedFields.contains(x3dnode.getField(3)) && !x3dscene.routedFields.contains(x3dnode.getField(4)) && !x3dscene.routedFields.contains(x3dnode.getField(5)) && !x3dscene.routedFields.contains(x3dnode.getField(6)) && !x3dscene.routedFields.contains(x3dnode.getField(7)) && !x3dscene.routedFields.contains(x3dnode.getField(8)))
			flag = true;
		X3DNode ax3dnode[] = x3dnode.getChildren();
		for (int i = 0; i < ax3dnode.length; i++)
			if (removeUnusedInterpolators(ax3dnode[i], x3dscene))
				x3dnode.removeChild(ax3dnode[i]);

		return flag;
	}

	private static final void splitSharedRoutes(X3DScene x3dscene) {
		ArrayList arraylist = collectInterpolators(x3dscene, new ArrayList());
		Hashtable hashtable = new Hashtable();
		for (int i = 0; i < arraylist.size(); i++) {
			X3DNode x3dnode = (X3DNode)arraylist.get(i);
			X3DField x3dfield = x3dnode.getField(3);
			if (!x3dscene.routedFields.contains(x3dfield))
				x3dnode.getParent().removeChild(x3dnode);
			for (int j = 0; j < x3dfield.getRoutesCount(); j++) {
				X3DNode x3dnode1 = x3dfield.getRouteAt(j).getParent();
				ArrayList arraylist1 = (ArrayList)hashtable.get(x3dnode1);
				if (arraylist1 == null) {
					arraylist1 = new ArrayList();
					hashtable.put(x3dnode1, arraylist1);
				}
				arraylist1.add(x3dfield);
			}

		}

		Enumeration enumeration = hashtable.keys();
		do {
			if (!enumeration.hasMoreElements())
				break;
			X3DNode x3dnode2 = (X3DNode)enumeration.nextElement();
			ArrayList arraylist2 = (ArrayList)hashtable.get(x3dnode2);
			boolean flag = false;
			for (int k = 0; k < arraylist2.size(); k++) {
				X3DField x3dfield1 = Utils.findRouteSource(((X3DField)arraylist2.get(k)).getParent().getField(0), x3dscene);
				if (x3dfield1 == null) {
					flag = true;
					break;
				}
				for (int i1 = 0; i1 < x3dfield1.getRoutesCount(); i1++)
					if (!arraylist2.contains(x3dfield1.getRouteAt(i1).getParent().getField(3))) {
						flag = true;
						break;
					}

			}

			if (flag) {
				int l = 0;
				String s = (new StringBuffer()).append(x3dnode2.getName()).append(Messages.getString(xorDecode(""))).toString();
				while (x3dscene.getNode((new StringBuffer()).append(s).append(l).toString()) != null)
					l++;
				GUINode guinode = (GUINode) NodeUtils.newGUINode((new StringBuffer()).append(s).append(l).toString(), 48);
				x3dscene.addChild((X3DNode) guinode);
				for (int j1 = 0; j1 < arraylist2.size(); j1++) {
					X3DNode x3dnode3 = ((X3DField)arraylist2.get(j1)).getParent();
					x3dscene.addRoute(guinode.getField(6), x3dnode3.getField(0));
				}

			}
		} while (true);
	}

	private static ArrayList collectInterpolators(X3DNode x3dnode, ArrayList arraylist) {
		if (NodeUtils.isInterpolator(x3dnode))
			arraylist.add(x3dnode);
		X3DNode ax3dnode[] = x3dnode.getChildren();
		for (int i = 0; i < ax3dnode.length; i++)
			collectInterpolators(ax3dnode[i], arraylist);

		return arraylist;
	}

	private static final void splitShapeGroups(X3DNode x3dnode, X3DScene x3dscene) {
		X3DNode ax3dnode[] = x3dnode.getChildren();
		if (((GUINode)x3dnode).hasChildrenField()) {
			int i = 0;
			int k = 0;
			for (int l = 0; l < ax3dnode.length; l++) {
				if (ax3dnode[l].getType() == 39)
					i++;
				if (((GUINode)ax3dnode[l]).hasChildrenField())
					k++;
			}

			if (i > 1) {
				int j = 0;
				for (int i1 = 0; i1 < ax3dnode.length; i1++)
					if (ax3dnode[i1].getType() == 39) {
						X3DNode x3dnode1 = ax3dnode[i1];
						X3DNode x3dnode2 = (X3DNode) NodeUtils.newGUINode("", 50);
						if (x3dnode.getName().length() > 0) {
							while (x3dscene.getNode((new StringBuffer()).append(x3dnode.getName()).append("").append(j).toString()) != null)
								j++;
							x3dnode2.name = (new StringBuffer()).append(x3dnode.getName()).append("").append(j++).toString();
						}
						x3dnode2.getField(x3dnode2.getChildrenIndex()).set(new X3DNode[] {
							x3dnode1
						});
						ax3dnode[i1] = x3dnode2;
						x3dnode.getField(x3dnode.getChildrenIndex()).set(ax3dnode);
					}

			}
		}
		for (int j1 = 0; j1 < ax3dnode.length; j1++)
			splitShapeGroups(ax3dnode[j1], x3dscene);

	}

	private static final void addMissingSensors(X3DNode x3dnode) {
		X3DNode ax3dnode[] = x3dnode.getChildren();
		if (x3dnode.getType() == 50 || x3dnode.getType() == 19) {
			boolean flag = false;
			for (int i = 0; i < ax3dnode.length; i++)
				if (ax3dnode[i].getType() == 49)
					flag = true;

			if (!flag) {
				X3DNode x3dnode1 = (X3DNode) NodeUtils.newGUINode("", 49);
				x3dnode1.getField(0).set(false);
				x3dnode.addChild(x3dnode1);
			}
		}
		for (int j = 0; j < ax3dnode.length; j++)
			addMissingSensors(ax3dnode[j]);

	}

	private static final void normalizeIndexedFaceSets(X3DNode x3dnode) {
		if (x3dnode == null)
			return;
		if (x3dnode.getType() == 39) {
			X3DNode x3dnode1 = x3dnode.getNode(1);
			if (x3dnode1.getType() == 21) {
				X3DField x3dfield = x3dnode1.getNode(5).getField(0);
				X3DField x3dfield1 = x3dnode1.getField(4);
				X3DField x3dfield2 = x3dnode1.getField(13);
				X3DField x3dfield3 = x3dnode1.getField(11);
				if (x3dfield2.getValuesCount() > 0) {
					if (x3dfield2.getValuesCount() < x3dfield1.getValuesCount()) {
						int ai[] = new int[x3dfield1.getValuesCount()];
						ArrayWrapper.arraycopy(x3dfield2.getIntArray(), 0, ai, 0, x3dfield2.getValuesCount());
						x3dfield2.set(ai);
					}
					int j = 0;
					do {
						if (j >= x3dfield1.getValuesCount())
							break;
						boolean flag = x3dfield1.getIntArray()[j] < 0;
						boolean flag1 = x3dfield2.getIntArray()[j] < 0;
						if (flag != flag1) {
							x3dfield2.set(new int[0]);
							break;
						}
						j++;
					} while (true);
				}
				if (!x3dnode1.getBoolean(10)) {
					int i = SceneGraphLoader$PolygonCounter.polygonCountOf(SceneGraphLoader$PolygonCounter.countPolygons(x3dfield1.getIntArray()));
					int ai1[] = x3dfield3.getIntArray();
					for (int l = 0; l < ai1.length; l++)
						if (ai1[l] < 0 || ai1[l] > i) {
							x3dfield3.set(new int[0]);
							x3dfield.set(new int[0]);
							break;
						}

				} else
				if (x3dfield.getValuesCount() > 0 && SceneGraphLoader$PolygonCounter.hasIndexAtLeast(x3dfield3.getValuesCount() <= 0 ? x3dfield1.getIntArray() : x3dfield3.getIntArray(), x3dfield.getValuesCount() / 3)) {
					x3dfield3.set(new int[0]);
					x3dfield.set(new int[0]);
				}
				X3DNode x3dnode2 = x3dnode.getNode(0).getNode(1);
				X3DNode x3dnode4 = x3dnode.getNode(0).getNode(2);
				X3DNode x3dnode5 = x3dnode.getNode(1).getNode(6);
				if (x3dnode5.getType() != 66) {
					x3dnode5 = (X3DNode) NodeUtils.newGUINode("", 66);
					X3DNode x3dnode6 = x3dnode.getNode(1).getNode(6);
					if (x3dnode6.getValuesCount(0) > 0)
						x3dnode5.getField(0).set(new X3DNode[] {
							x3dnode6
						});
					x3dnode.getNode(1).getField(6).set(x3dnode5);
				}
				if (x3dnode2.getType() != 65) {
					x3dnode2 = (X3DNode) NodeUtils.newGUINode("", 65);
					X3DNode x3dnode7 = x3dnode.getNode(0).getNode(1);
					if (x3dnode5.getValuesCount(0) > 0) {
						x3dnode2.getField(5).set(new X3DNode[] {
							x3dnode7
						});
						x3dnode2.getField(3).set(new String[] {
							xorDecode("")
						});
					}
					x3dnode.getNode(0).getField(1).set(x3dnode2);
				}
				if (x3dnode5.getValuesCount(0) > 0) {
					X3DNode ax3dnode[] = x3dnode2.getNodeArray(5);
					String as[] = x3dnode2.getStringArray(3);
					for (; as.length > ax3dnode.length; as = (String[])(String[])ArrayWrapper.removeAt(as, as.length - 1));
					for (; as.length < ax3dnode.length; as = (String[])(String[])ArrayWrapper.append(as, xorDecode("")));
					if (X3DNode.getTexture(xorDecode(""), x3dnode2) == null) {
						ax3dnode = (X3DNode[])(X3DNode[])ArrayWrapper.append(ax3dnode, NodeUtils.newGUINode("", 20));
						as = (String[])(String[])ArrayWrapper.append(as, xorDecode(""));
					}
					if (X3DNode.getTexture(xorDecode(""), x3dnode2) == null) {
						ax3dnode = (X3DNode[])(X3DNode[])ArrayWrapper.append(ax3dnode, NodeUtils.newGUINode("", 20));
						as = (String[])(String[])ArrayWrapper.append(as, xorDecode(""));
					}
					if (X3DNode.getTexture(xorDecode(""), x3dnode2) == null) {
						ax3dnode = (X3DNode[])(X3DNode[])ArrayWrapper.append(ax3dnode, NodeUtils.newGUINode("", 20));
						as = (String[])(String[])ArrayWrapper.append(as, xorDecode(""));
					}
					if (!as[0].equals(xorDecode("")))
					{
						for (int j1 = 0; j1 < as.length; j1++);
					}
					x3dnode2.getField(5).set(ax3dnode);
					x3dnode2.getField(3).set(as);
				}
				if (x3dnode4.getType() != 67) {
					X3DNode x3dnode9 = (X3DNode) NodeUtils.newGUINode("", 67);
					X3DNode x3dnode11 = x3dnode.getNode(0).getNode(2);
					if (x3dnode5.getValuesCount(0) > 0)
						x3dnode9.getField(0).set(new X3DNode[] {
							x3dnode11
						});
					x3dnode.getNode(0).getField(2).set(x3dnode9);
				}
			}
		}
		for (int k = 0; k < x3dnode.getFieldsCount(); k++) {
			X3DField x3dfield4 = x3dnode.getField(k);
			if (x3dfield4.getType() == 9 || x3dfield4.getType() == 10 || x3dfield4.getType() == 20 || x3dfield4.getType() == 21)
				convertFloatsToFixed(x3dfield4);
			if (x3dfield4.getType() == 14) {
				for (int l1 = x3dfield4.getNodeArray().length; --l1 >= 0;)
					if (x3dfield4.getNodeArray()[l1] == null)
						x3dfield4.set(ArrayWrapper.removeAt(x3dfield4.getNodeArray(), l1));

			}
			if (x3dfield4.getType() == 3 || x3dfield4.getType() == 14) {
				X3DNode ax3dnode1[] = x3dfield4.getNodeArray();
				for (int i1 = 0; i1 < ax3dnode1.length; i1++)
					normalizeIndexedFaceSets(ax3dnode1[i1]);

			}
		}

	}

	private static final void convertFloatsToFixed(X3DField x3dfield) {
		if (x3dfield.getValue() instanceof float[]) {
			float af[] = x3dfield.getFloatArray();
			int ai[] = new int[af.length];
			for (int i = 0; i < af.length; i++)
				ai[i] = (int)(32768F * af[i]);

			x3dfield.set(ai);
		}
	}

	private static final int[] remapIndices(int ai[], int ai1[]) {
		SceneGraphLoader$PolygonCounter polygoncounter = SceneGraphLoader$PolygonCounter.countPolygons(ai);
		if (ai1.length == 0) {
			ai1 = new int[polygoncounter.getPolygonCount()];
			for (int i = 0; i < polygoncounter.getPolygonCount(); i++)
				ai1[i] = i;

		}
		int ai2[] = new int[polygoncounter.getTriangleCount()];
		int j = 0;
		for (int k = 0; k < ai.length; k++)
			if (ai[k] == -1)
				j++;
			else
				ai2[k] = ai1[j];

		return ai2;
	}

	private static String xorDecode(String s) {
		char ac[] = s.toCharArray();
		for (int i = 0, j = ac.length; i < j; i++)
			ac[i] ^= ((i % 5 == 0) ? 0x11 : ((i % 5 == 1) ? 0x57 : ((i % 5 == 2) ? 0x6A : ((i % 5 == 3) ? 0x6B : 0x70))));
		return new String(ac);
	}
}
