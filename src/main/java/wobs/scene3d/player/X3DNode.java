package wobs.scene3d.player;

/**
 * A node of the scene graph: a name, a node type (the codes of
 * wobs.scene3d.nodes.Node) and its fields. Child nodes hang in the node's
 * SFNode and MFNode fields; the first MFNode field holds the children of a
 * grouping node.
 */
public abstract class X3DNode {

	public String name;
	/** World transform of the node (4x4, row major), set by X3DScene.transform(). */
	public float[] matrix;

	protected final int type;
	protected X3DField[] fields;
	X3DNode parent;

	public X3DNode(String name, int type, X3DField[] fields) {
		this.name = name;
		this.type = type;
		this.fields = fields;
		for (int i = 0; i < fields.length; i++)
			fields[i].attach(this, i);
	}

	/** Makes a plain scene graph node of the type (the nodes the player works with). */
	static X3DNode create(String name, int type, X3DField[] fields) {
		if (type == 54)
			return new X3DScene(name, fields);
		if (type == 39)
			return new X3DShapeNode(name, type, fields);
		if (type == 14 || type == 33 || type == 43)
			return new X3DLightNode(name, type, fields);
		return new X3DDefaultNode(name, type, fields);
	}

	/** A copy with copies of the fields. */
	public Object clone() {
		X3DField[] copies = new X3DField[fields.length];
		for (int i = 0; i < fields.length; i++)
			copies[i] = (X3DField) fields[i].clone();
		return create(name, type, copies);
	}

	/** A USE instance: another node sharing the fields. */
	public X3DNode createUSEInstance() {
		X3DField[] shared = new X3DField[fields.length];
		for (int i = 0; i < fields.length; i++)
			shared[i] = fields[i].createUSEInstance();
		return create(name, type, shared);
	}

	/** What the node is known by: its name, which its USE instances carry too; an unnamed node by itself. */
	public Object getUseKey() {
		return name == null || name.length() == 0 ? (Object) this : name;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public X3DNode getParent() {
		return parent;
	}

	/** The scene this node belongs to, or null while it is not part of one. */
	public X3DScene getScene() {
		X3DNode node = this;
		while (node.parent != null)
			node = node.parent;
		return node instanceof X3DScene ? (X3DScene) node : null;
	}

	/** World transform of the parent, or null at the top of the scene. */
	public float[] getParentMatrix() {
		return parent == null ? null : parent.matrix;
	}

	public int getFieldsCount() {
		return fields.length;
	}

	public X3DField getField(int i) {
		return fields[i];
	}

	public int getValuesCount(int i) {
		return fields[i].getValuesCount();
	}

	public boolean getBoolean(int i) {
		return fields[i].getBoolean();
	}

	public int getInt(int i) {
		return fields[i].getInt();
	}

	public float getFloat(int i) {
		return fields[i].getFloat();
	}

	public double getDouble(int i) {
		return fields[i].getDouble();
	}

	public String getString(int i) {
		return fields[i].getString();
	}

	public Texture3D getImage(int i) {
		return fields[i].getImage();
	}

	public X3DNode getNode(int i) {
		return fields[i].getNode();
	}

	public boolean[] getBooleanArray(int i) {
		return fields[i].getBooleanArray();
	}

	public int[] getIntArray(int i) {
		return fields[i].getIntArray();
	}

	public float[] getFloatArray(int i) {
		return fields[i].getFloatArray();
	}

	public double[] getDoubleArray(int i) {
		return fields[i].getDoubleArray();
	}

	public String[] getStringArray(int i) {
		return fields[i].getStringArray();
	}

	public X3DNode[] getNodeArray(int i) {
		return fields[i].getNodeArray();
	}

	/** Index of the field holding the children (the first MFNode field), -1 if there is none. */
	public int getChildrenIndex() {
		for (int i = 0; i < fields.length; i++)
			if (fields[i].getType() == 14)
				return i;
		return -1;
	}

	public X3DNode[] getChildren() {
		int index = getChildrenIndex();
		return index < 0 ? new X3DNode[0] : fields[index].getNodeArray();
	}

	public void addChild(X3DNode child) {
		X3DField children = fields[getChildrenIndex()];
		children.set(ArrayWrapper.append(children.getNodeArray(), child));
	}

	public void removeChild(X3DNode child) {
		X3DField children = fields[getChildrenIndex()];
		X3DNode[] nodes = children.getNodeArray();
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i] == child) {
				children.set(ArrayWrapper.removeAt(nodes, i));
				child.parent = null;
				return;
			}
	}

	/** Finds the node with the given name among this node and the nodes below it. */
	public X3DNode getNode(String nodeName) {
		if (nodeName.equals(name))
			return this;
		for (int i = 0; i < fields.length; i++) {
			int t = fields[i].getType();
			if (t == 3 || t == 14) {
				X3DNode[] nodes = fields[i].getNodeArray();
				for (int j = 0; j < nodes.length; j++)
					if (nodes[j] != null && nodes[j] != this) {
						X3DNode found = nodes[j].getNode(nodeName);
						if (found != null)
							return found;
					}
			}
		}
		return null;
	}

	/**
	 * Finds the texture node of the given name held by an appearance (directly or
	 * inside a MultiTexture), or null if the appearance has none.
	 */
	public static X3DNode getTexture(String textureName, X3DNode appearance) {
		if (appearance == null)
			return null;
		for (int i = 0; i < appearance.getFieldsCount(); i++) {
			X3DField f = appearance.getField(i);
			if (f.getType() == 3 || f.getType() == 14) {
				X3DNode[] nodes = f.getNodeArray();
				for (int j = 0; j < nodes.length; j++) {
					X3DNode n = nodes[j];
					if (n == null)
						continue;
					if (n.getType() == 65) {
						X3DNode found = getTexture(textureName, n);
						if (found != null)
							return found;
					} else if ((n.getType() == 20 || n.getType() == 26 || n.getType() == 31 || n.getType() == 55)
							&& textureName.equals(n.getName())) {
						return n;
					}
				}
			}
		}
		return null;
	}
}
