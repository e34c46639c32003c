package wobs.scene3d.player;

/**
 * Base of the Shape node (type 39): field 0 is the appearance, field 1 the
 * geometry. Besides the fields it holds the data the renderers keep per shape:
 * its placement and the polygons drawn last.
 */
public class X3DShapeNode extends X3DDefaultNode {

	/** Local transform of the shape set with setTransform. */
	public float[] transformMatrix;
	public int transformState;
	/** Polygons of the shape as the renderer built them, null until rendered. */
	public Polygon3D[] polygons;
	/** Set when the polygons have to be built anew. */
	public boolean dirty = true;

	public X3DShapeNode(String name, int type, X3DField[] fields) {
		super(name, type, fields);
	}

	/** Number of faces of an IndexedFaceSet geometry (its coordIndex, field 4, ends faces with -1). */
	public int getFaceCount() {
		X3DNode geometry = getNode(1);
		if (geometry == null || geometry.getType() != 21)
			return 0;
		int[] coordIndex = geometry.getIntArray(4);
		int faces = 0;
		for (int i = 0; i < coordIndex.length; i++)
			if (coordIndex[i] == -1 || i == coordIndex.length - 1)
				faces++;
		return faces;
	}

	/** Places the shape: its world matrix becomes the parent matrix times the given transform. */
	public void setTransform(X3DScene scene, float[] parentMatrix, float[] transform, int state) {
		transformMatrix = transform;
		transformState = state;
		float[] m = parentMatrix == null ? Math3D.identity(new float[16])
				: (float[]) ArrayWrapper.copy(parentMatrix, new float[16]);
		if (transform != null)
			Math3D.multiply(m, transform);
		matrix = m;
		dirty = true;
	}

	/** Takes over changes of the scene: the polygons are built anew on the next rendering. */
	public void update(X3DScene scene) {
		dirty = true;
		polygons = null;
	}
}
