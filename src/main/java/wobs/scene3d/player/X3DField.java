package wobs.scene3d.player;

import java.lang.reflect.Array;

/**
 * A typed field of a scene graph node. The value is always an array: single
 * value fields (SF types) hold one element (vectors and rotations hold their
 * components), multi value fields (MF types) hold all their elements. The type
 * codes are those of wobs.scene3d.nodes.Field (SFBool = 0 ... MFVec3f = 21),
 * the direction is field, eventIn, eventOut or exposedField (0 to 3).
 * <p>
 * Setting a field is an event: it is passed along the field's routes to the
 * destination fields and reported to the scene the field belongs to.
 */
public class X3DField {

	private static final int SFNode = 3;
	private static final int SFFloat = 7;
	private static final int SFTime = 8;
	private static final int MFNode = 14;

	private final int type;
	public int direction;
	private Object value;

	private X3DNode parent;
	private int indexInNode = -1;
	private X3DField[] routes = new X3DField[0];
	private boolean sending;

	public X3DField(int type, int direction, Object value) {
		this.type = type;
		this.direction = direction;
		this.value = value;
	}

	/** Called by the node that takes the field; a field shared by a USE instance keeps its first node. */
	void attach(X3DNode node, int index) {
		if (parent == null) {
			parent = node;
			indexInNode = index;
		}
		adoptNodes();
	}

	public int getType() {
		return type;
	}

	public X3DNode getParent() {
		return parent;
	}

	public int getIndexInNode() {
		return indexInNode;
	}

	public Object getValue() {
		return value;
	}

	public int getValuesCount() {
		return value == null ? 0 : Array.getLength(value);
	}

	public boolean getBoolean() {
		return ((boolean[]) value)[0];
	}

	public int getInt() {
		return ((int[]) value)[0];
	}

	public float getFloat() {
		return ((float[]) value)[0];
	}

	public double getDouble() {
		return ((double[]) value)[0];
	}

	public String getString() {
		return ((String[]) value)[0];
	}

	public Texture3D getImage() {
		Texture3D[] images = (Texture3D[]) value;
		return images.length == 0 ? null : images[0];
	}

	public X3DNode getNode() {
		X3DNode[] nodes = (X3DNode[]) value;
		return nodes.length == 0 ? null : nodes[0];
	}

	public boolean[] getBooleanArray() {
		return (boolean[]) value;
	}

	public int[] getIntArray() {
		return (int[]) value;
	}

	public float[] getFloatArray() {
		return (float[]) value;
	}

	public double[] getDoubleArray() {
		return (double[]) value;
	}

	public String[] getStringArray() {
		return (String[]) value;
	}

	public X3DNode[] getNodeArray() {
		return (X3DNode[]) value;
	}

	public void set(boolean b) {
		store(new boolean[] { b });
	}

	/** Stores an int; SFFloat and SFTime fields take it as their number. */
	public void set(int i) {
		if (type == SFFloat)
			store(new float[] { i });
		else if (type == SFTime)
			store(new double[] { i });
		else
			store(new int[] { i });
	}

	/** Stores a float; SFTime fields take it as a double, int fields round it. */
	public void set(float f) {
		if (type == SFTime)
			store(new double[] { f });
		else if (value instanceof int[] && getValuesCount() <= 1)
			store(new int[] { Math.round(f) });
		else
			store(new float[] { f });
	}

	public void set(double d) {
		if (type == SFFloat)
			store(new float[] { (float) d });
		else
			store(new double[] { d });
	}

	public void set(String s) {
		store(new String[] { s });
	}

	public void set(Texture3D image) {
		store(new Texture3D[] { image });
	}

	public void set(X3DNode node) {
		store(node == null ? new X3DNode[0] : new X3DNode[] { node });
	}

	/** Takes a copy of the value of the other field. */
	public void set(X3DField other) {
		Object source = other.getValue();
		Object copy = Array.newInstance(source.getClass().getComponentType(), Array.getLength(source));
		System.arraycopy(source, 0, copy, 0, Array.getLength(source));
		store(copy);
	}

	/** Stores a whole value array (int[], float[], X3DNode[] ...); a single node is a value of one node. */
	public void set(Object array) {
		store(array instanceof X3DNode ? new X3DNode[] { (X3DNode) array } : array);
	}

	/** Sends an event with the current value, as a trigger does. */
	public void set() {
		sendEvent();
	}

	private void store(Object array) {
		value = array;
		adoptNodes();
		sendEvent();
	}

	/** Child nodes of an SFNode or MFNode field get the field's node as their parent. */
	private void adoptNodes() {
		if (parent != null && (type == SFNode || type == MFNode) && value instanceof X3DNode[]) {
			X3DNode[] nodes = (X3DNode[]) value;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i] != null && nodes[i] != parent)
					nodes[i].parent = parent;
		}
	}

	/**
	 * Passes the value along the routes (a field already sending in this cascade
	 * does not send again, which ends loops) and tells the scene.
	 */
	private void sendEvent() {
		if (sending)
			return;
		sending = true;
		try {
			for (int i = 0; i < routes.length; i++)
				routes[i].set(this);
			X3DScene scene = parent == null ? null : parent.getScene();
			if (scene != null)
				scene.onFieldChanged(this);
		} finally {
			sending = false;
		}
	}

	void addRoute(X3DField destination) {
		for (int i = 0; i < routes.length; i++)
			if (routes[i] == destination)
				return;
		routes = (X3DField[]) ArrayWrapper.append(routes, destination);
	}

	void deleteRoute(X3DField destination) {
		for (int i = 0; i < routes.length; i++)
			if (routes[i] == destination) {
				routes = (X3DField[]) ArrayWrapper.removeAt(routes, i);
				return;
			}
	}

	public int getRoutesCount() {
		return routes.length;
	}

	public X3DField getRouteAt(int index) {
		return routes[index];
	}

	/** A copy with the same type, direction and a copy of the value (nodes are shared). */
	public Object clone() {
		Object copy = Array.newInstance(value.getClass().getComponentType(), getValuesCount());
		System.arraycopy(value, 0, copy, 0, getValuesCount());
		return new X3DField(type, direction, copy);
	}

	/** A USE instance shares the field. */
	public X3DField createUSEInstance() {
		return this;
	}
}
