package wobs.scene3d.player;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Reads the binary W3F scene format (as io.PlayerW3FFileWriter and
 * GUIW3FFileWriter write it), GZIP compressed or plain:
 * <pre>
 * float version, boolean encrypt, boolean compress,
 * int cacheSize, int cacheLimit, int texturePrecision, int coordPrecision,
 * node (the scene), int routes, routes * (int fromNode, int fromField, int toNode, int toField)
 * node  = int type, UTF name, int fieldCount, fieldCount * field   (a new node, numbered in order)
 *       | int -2, int number                                       (a USE of a node read before)
 * field = int type, int direction, values
 * values = byte tag (Z boolean, I int, F float, D double, S string, N node, T image),
 *          int count, count * element (N: boolean present [, node]; T: no elements)
 * </pre>
 * Subclasses make other node and field classes (createNode, createField) and
 * read extra data after each node (readNode).
 */
public class Parser {

	protected DataInputStream input;
	protected Browser browser;

	private final ArrayList nodes = new ArrayList();
	private final ArrayList registered = new ArrayList();

	public Parser(Browser browser) {
		this.browser = browser;
	}

	/** Reads the scene at the url, null if it cannot be read. */
	public static X3DScene parse(URL url, boolean downloadMostExpensiveDataFirst, boolean scriptSecurity, Browser browser) {
		return new Parser(browser).parseScene(url, downloadMostExpensiveDataFirst, scriptSecurity);
	}

	/** Reads the version number at the start of the scene at the url. */
	public static float readVersion(URL url, Browser browser) throws IOException {
		DataInputStream in = open(url, browser);
		try {
			return in.readFloat();
		} finally {
			in.close();
		}
	}

	/** Reads one node (with the nodes below it) as PlayerW3FFileWriter.writeNode(node, stream) wrote it. */
	public static X3DNode readNode(DataInputStream in, Browser browser) throws IOException {
		return new Parser(browser).parse(in);
	}

	/** Reads one node (with the nodes below it) from the stream. */
	public X3DNode parse(DataInputStream in) throws IOException {
		input = in;
		try {
			return readNode(true);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	private static DataInputStream open(URL url, Browser browser) throws IOException {
		InputStream raw = browser == null ? null : browser.getResource(url);
		if (raw == null)
			raw = url.openStream();
		BufferedInputStream in = new BufferedInputStream(raw);
		in.mark(2);
		int b1 = in.read();
		int b2 = in.read();
		in.reset();
		if (b1 == 0x1f && b2 == 0x8b)
			return new DataInputStream(new GZIPInputStream(in));
		return new DataInputStream(in);
	}

	/** Reads the scene at the url, null if it cannot be read. */
	public X3DScene parseScene(URL url, boolean downloadMostExpensiveDataFirst, boolean scriptSecurity) {
		try {
			input = open(url, browser);
			try {
				input.readFloat();
				input.readBoolean();
				input.readBoolean();
				int[] extra = (int[]) readExtra();
				X3DScene scene = (X3DScene) readNode(true);
				scene.setCacheSize(extra[0]);
				scene.setCacheLimit(extra[1]);
				scene.texturePrecision = extra[2];
				scene.coordPrecision = extra[3];
				int routes = input.readInt();
				for (int i = 0; i < routes; i++) {
					X3DNode from = (X3DNode) nodes.get(input.readInt());
					X3DField fromField = from.getField(input.readInt());
					X3DNode to = (X3DNode) nodes.get(input.readInt());
					scene.addRoute(fromField, to.getField(input.readInt()));
				}
				loadRegisteredTextures();
				return scene;
			} finally {
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reads the scene settings of the header: cache size, cache limit, texture and coordinate precision. */
	public Object readExtra() throws Exception {
		return new int[] { input.readInt(), input.readInt(), input.readInt(), input.readInt() };
	}

	/** Reads a node; a new node is numbered in the order read and kept with storeNode. */
	public X3DNode readNode(boolean withLocation) throws Exception {
		int type = input.readInt();
		if (type == -2)
			return useOf((X3DNode) nodes.get(input.readInt()));
		String name = input.readUTF();
		int index = nodes.size();
		nodes.add(null);
		int count = input.readInt();
		X3DField[] fields = new X3DField[count];
		for (int i = 0; i < count; i++) {
			int fieldType = input.readInt();
			int direction = input.readInt();
			fields[i] = createField(fieldType, direction, fieldType < 11 ? readValue(fieldType) : readValues(fieldType));
		}
		X3DNode node = createNode(name, type, fields);
		storeNode(index, node);
		nodes.set(index, node);
		return node;
	}

	/** The node a USE reference stands for: the player shares the node read before. */
	public X3DNode useOf(X3DNode node) {
		return node;
	}

	/** Keeps the node under its number, for USE references and routes. */
	public void storeNode(int index, X3DNode node) {
		nodes.set(index, node);
	}

	/** Registers a texture node whose image is loaded from its url once the scene is read; null (no such node) is passed over. */
	public void registerNode(int kind, X3DNode node) {
		if (node != null)
			registered.add(node);
	}

	/** Loads the images of the registered texture nodes: the first url (MFString) into the image field (SFImage). */
	private void loadRegisteredTextures() {
		for (int i = 0; i < registered.size(); i++) {
			X3DNode node = (X3DNode) registered.get(i);
			String[] url = null;
			X3DField image = null;
			for (int j = 0; j < node.getFieldsCount(); j++) {
				if (url == null && node.getField(j).getType() == 12)
					url = node.getStringArray(j);
				if (image == null && node.getField(j).getType() == 4)
					image = node.getField(j);
			}
			if (url != null && url.length > 0 && image != null && browser != null)
				image.set(browser.loadTexture(url[0], url.length > 1 ? url[1] : null));
		}
	}

	/** Makes a node of the scene; the player makes the plain scene graph nodes. */
	public X3DNode createNode(String name, int type, X3DField[] fields) {
		return X3DNode.create(name, type, fields);
	}

	public X3DField createField(int type, int direction, Object value) {
		return new X3DField(type, direction, value);
	}

	/** Reads the values of a single value field. */
	public Object readValue(int format) throws Exception {
		return readValues(format);
	}

	/** Reads a value array (tag, count, elements). */
	public Object readValues(int format) throws Exception {
		int tag = input.readByte();
		int count = input.readInt();
		switch (tag) {
		case 'Z': {
			boolean[] v = new boolean[count];
			for (int i = 0; i < count; i++)
				v[i] = input.readBoolean();
			return v;
		}
		case 'I': {
			int[] v = new int[count];
			for (int i = 0; i < count; i++)
				v[i] = input.readInt();
			return v;
		}
		case 'F': {
			float[] v = new float[count];
			for (int i = 0; i < count; i++)
				v[i] = input.readFloat();
			return v;
		}
		case 'D': {
			double[] v = new double[count];
			for (int i = 0; i < count; i++)
				v[i] = input.readDouble();
			return v;
		}
		case 'S': {
			String[] v = new String[count];
			for (int i = 0; i < count; i++)
				v[i] = input.readUTF();
			return v;
		}
		case 'N': {
			X3DNode[] v = new X3DNode[count];
			for (int i = 0; i < count; i++)
				if (input.readBoolean())
					v[i] = readNode(false);
			return v;
		}
		case 'T':
			return new Texture3D[count];
		default:
			throw new IOException("unknown value tag " + tag);
		}
	}

	/** Reads a field type, a flag and the values (as PlayerW3FFileWriter.writeFieldData writes them). */
	public Object readItem() throws Exception {
		int type = input.readInt();
		input.readBoolean();
		return readValues(type);
	}

	/** Reads values written under a format number (PlayerW3FFileWriter.writeTypedField). */
	public Object readTypedValue(int format) throws Exception {
		int written = input.readInt();
		if (written != format)
			throw new IOException("format " + written + " where " + format + " was expected");
		return readValues(format);
	}
}
