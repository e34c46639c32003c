package wobs.scene3d.io;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.GZIPOutputStream;

import wobs.scene3d.GUIW3FFileWriter;
import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.Utils;

/**
 * Writes a scene graph in the binary W3F form the player's Parser reads
 * (see wobs.scene3d.player.Parser for the layout). This writer writes the
 * player's data only; GUIW3FFileWriter follows each node with its editor data.
 */
public class PlayerW3FFileWriter {

	/** Version written at the start of a scene stream. */
	public static final float VERSION = 5.03F;

	private final Hash nodeIndices = new Hash();
	private int nodeCount;

	/** Writes the scene in player form to a GZIP compressed file. */
	public static void saveToFile(File file, GUIScene scene, boolean encrypt, boolean compress) {
		Utils.enterScope();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			DataOutputStream stream = new DataOutputStream(new GZIPOutputStream(out, 2048));
			writeScene(scene, encrypt, compress, stream);
			stream.flush();
			stream.close();
		} catch (Exception exception) {
			Utils.logException(file.getPath(), exception);
			throw new RuntimeException(exception.toString());
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (Exception ignored) {
				}
			Utils.exitScope();
		}
	}

	/** Writes the scene in player form to the stream. */
	public static void writeScene(GUIScene scene, boolean encrypt, boolean compress, DataOutputStream stream) {
		new PlayerW3FFileWriter().writeSceneData(scene, encrypt, compress, stream);
	}

	/** Writes one node (with the nodes below it) in player form. */
	public static void writeNode(GUINode node, DataOutputStream stream) throws Exception {
		new PlayerW3FFileWriter().writeNode(node, stream, false, false);
	}

	/** Writes the version, the flags, the scene settings, the node tree and the routes. */
	public void writeSceneData(GUIScene scene, boolean encrypt, boolean compress, DataOutputStream stream) {
		try {
			stream.writeFloat(VERSION);
			stream.writeBoolean(encrypt);
			stream.writeBoolean(compress);
			X3DScene x3dScene = (X3DScene) scene;
			stream.writeInt(x3dScene.getCacheSize());
			stream.writeInt(x3dScene.getCacheLimit());
			stream.writeInt(x3dScene.texturePrecision);
			stream.writeInt(x3dScene.coordPrecision);
			writeNode(scene, stream, encrypt, compress);
			int routes = 0;
			for (int i = 0; i < x3dScene.routedFields.size(); i++)
				routes += ((X3DField) x3dScene.routedFields.get(i)).getRoutesCount();
			stream.writeInt(routes);
			for (int i = 0; i < x3dScene.routedFields.size(); i++) {
				X3DField source = (X3DField) x3dScene.routedFields.get(i);
				for (int j = 0; j < source.getRoutesCount(); j++) {
					X3DField destination = source.getRouteAt(j);
					stream.writeInt(indexOf(source.getParent()));
					stream.writeInt(source.getIndexInNode());
					stream.writeInt(indexOf(destination.getParent()));
					stream.writeInt(destination.getIndexInNode());
				}
			}
		} catch (Exception exception) {
			Utils.logException(scene.getName(), exception);
			throw new RuntimeException(exception.toString());
		}
	}

	private int indexOf(X3DNode node) {
		Object index = nodeIndices.get(node.getUseKey());
		if (index == null)
			throw new IllegalStateException("route to a node that is not part of the scene: " + node.getName());
		return ((Integer) index).intValue();
	}

	/**
	 * Writes a node: a node written before, or a USE copy of it, is written as
	 * a reference to its number (a USE), otherwise its type, name and fields follow.
	 */
	public void writeNode(GUINode node, DataOutputStream stream, boolean encrypt, boolean compress) throws Exception {
		Object index = nodeIndices.get(((X3DNode) node).getUseKey());
		if (index != null) {
			stream.writeInt(-2);
			stream.writeInt(((Integer) index).intValue());
			return;
		}
		nodeIndices.put(((X3DNode) node).getUseKey(), new Integer(nodeCount++));
		stream.writeInt(node.getType());
		stream.writeUTF(node.getName() == null ? "" : node.getName());
		stream.writeInt(node.getFieldsCount());
		for (int i = 0; i < node.getFieldsCount(); i++)
			writeField(node.getField(i), stream);
	}

	/** Writes the type, the direction and the values of a field. */
	public void writeField(X3DField field, DataOutputStream stream) throws Exception {
		stream.writeInt(field.getType());
		stream.writeInt(field.direction);
		if (field.getType() < 11)
			writeFieldValue(field, stream, field.getType());
		else
			writeFieldValues(field, stream, field.getType());
	}

	/** Writes the value of a single value field (the values its array holds). */
	public void writeFieldValue(X3DField field, DataOutputStream stream, int format) throws Exception {
		writeValues(field.getValue(), stream);
	}

	/** Writes the values of a multiple value field. */
	public void writeFieldValues(X3DField field, DataOutputStream stream, int format) throws Exception {
		writeValues(field.getValue(), stream);
	}

	/** Writes a field's type, a flag kept with it, and its values (read back by Parser.readItem). */
	public void writeFieldData(X3DField field, boolean flag, DataOutputStream stream) throws Exception {
		stream.writeInt(field.getType());
		stream.writeBoolean(flag);
		writeValues(field.getValue(), stream);
	}

	/** Writes the values of a field under a format number (read back by Parser.readTypedValue). */
	public void writeTypedField(GUIField field, DataOutputStream stream, int format) throws Exception {
		stream.writeInt(format);
		writeValues(field.getValue(), stream);
	}

	/**
	 * Writes a value array: a tag for its element class, the count and the
	 * elements. Nodes are written with writeNode, images as empty slots (they
	 * are loaded again from their urls).
	 */
	private void writeValues(Object value, DataOutputStream stream) throws Exception {
		if (value instanceof boolean[]) {
			boolean[] v = (boolean[]) value;
			stream.writeByte('Z');
			stream.writeInt(v.length);
			for (int i = 0; i < v.length; i++)
				stream.writeBoolean(v[i]);
		} else if (value instanceof int[]) {
			int[] v = (int[]) value;
			stream.writeByte('I');
			stream.writeInt(v.length);
			for (int i = 0; i < v.length; i++)
				stream.writeInt(v[i]);
		} else if (value instanceof float[]) {
			float[] v = (float[]) value;
			stream.writeByte('F');
			stream.writeInt(v.length);
			for (int i = 0; i < v.length; i++)
				stream.writeFloat(v[i]);
		} else if (value instanceof double[]) {
			double[] v = (double[]) value;
			stream.writeByte('D');
			stream.writeInt(v.length);
			for (int i = 0; i < v.length; i++)
				stream.writeDouble(v[i]);
		} else if (value instanceof String[]) {
			String[] v = (String[]) value;
			stream.writeByte('S');
			stream.writeInt(v.length);
			for (int i = 0; i < v.length; i++)
				stream.writeUTF(v[i] == null ? "" : v[i]);
		} else if (value instanceof X3DNode[]) {
			X3DNode[] v = (X3DNode[]) value;
			stream.writeByte('N');
			stream.writeInt(v.length);
			for (int i = 0; i < v.length; i++) {
				stream.writeBoolean(v[i] != null);
				if (v[i] != null)
					writeNode((GUINode) v[i], stream, false, false);
			}
		} else if (value instanceof Texture3D[]) {
			stream.writeByte('T');
			stream.writeInt(((Texture3D[]) value).length);
		} else {
			throw new IllegalArgumentException("no W3F form for " + value);
		}
	}
}
