package wobs.scene3d.player;

import java.lang.reflect.Array;
import java.text.NumberFormat;

/**
 * The scene: the root node of a scene graph (node type 54). It keeps the
 * routes between fields, collects the events of a frame (the cascade runs
 * along the routes as fields are set, and the interpolators and event utilities
 * answer their input events within it), drives the time sensors on each new
 * frame, computes the world transforms and holds the bound viewpoint and the
 * navigation state the player and the editor preview use.
 */
public class X3DScene extends X3DNode {

	/** Source fields that have at least one route. */
	public ArrayWrapper.Obj routedFields = new ArrayWrapper.Obj(4);
	/** Time of the current frame in seconds, -1 before the first frame. */
	public double t = -1;
	public int navMode;
	public int mouseNavMode;
	public int sensorCursor = -1;
	public boolean isStreaming;
	public float inportFactor = 1;
	public int texturePrecision;
	public int coordPrecision;
	/** Format of the measured lengths; null lets the player choose by the unit system of the scene. */
	public NumberFormat format;
	/** Point of the last pick. */
	public Vertex3D_fp activeTouchPoint = new Vertex3D_fp();
	/** Shape under the pointer, null if none. */
	public X3DShapeNode touchedShape;

	private Hash triggeredFields = new Hash();
	private boolean changed = true;
	private boolean animating;
	private X3DNode viewpoint;
	private int cacheSize;
	private int cacheLimit;

	public X3DScene(String name, X3DField[] fields) {
		super(name, 54, fields);
	}

	/** The children of a scene are in its last field. */
	public int getChildrenIndex() {
		return fields.length - 1;
	}

	public X3DScene getScene() {
		return this;
	}

	// ---------------------------------------------------------------- routes and events

	public void addRoute(X3DField source, X3DField destination) {
		source.addRoute(destination);
		if (!routedFields.contains(source))
			routedFields.add(source);
	}

	public void deleteRoute(X3DField source, X3DField destination) {
		source.deleteRoute(destination);
		if (source.getRoutesCount() == 0)
			routedFields.removeElement(source);
	}

	/** Called whenever a field of the scene receives an event; the field's node answers it. */
	public void onFieldChanged(Object lastAccessor) {
		if (lastAccessor instanceof X3DField) {
			triggeredFields.add(lastAccessor);
			answer((X3DField) lastAccessor);
		}
		changed = true;
	}

	/**
	 * The fields that received events since the last call. The events of a
	 * frame outlive endOfFrame() until they are read, and each is read once.
	 */
	public Hash.Enum getTriggeredFields() {
		Hash.Enum fields = triggeredFields.keys();
		triggeredFields.clear();
		return fields;
	}

	/** Whether something changed, or an enabled time sensor is active or yet to start. */
	public boolean needsRendering() {
		return changed || animating;
	}

	/** Starts a frame at the given time (seconds): the time sensors send their events. */
	public void newFrame(double time, EventState eventState) {
		t = time;
		animating = false;
		ArrayWrapper.Obj nodes = createNodeList();
		for (int i = 0; i < nodes.size(); i++) {
			X3DNode node = (X3DNode) nodes.get(i);
			if (node.getType() == 48 && updateTimeSensor(node, time))
				animating = true;
		}
	}

	/**
	 * TimeSensor fields: 0 cycleInterval, 1 enabled, 2 loop, 3 startTime,
	 * 4 stopTime, 5 cycleTime, 6 fraction_changed, 7 isActive, 8 time.
	 * Returns whether the enabled sensor is active or yet to start.
	 */
	private boolean updateTimeSensor(X3DNode sensor, double time) {
		if (sensor.getValuesCount(1) == 0 || !sensor.getBoolean(1) || sensor.getValuesCount(0) == 0)
			return false;
		double cycle = sensor.getDouble(0);
		double start = sensor.getValuesCount(3) == 0 ? 0 : sensor.getDouble(3);
		double stop = sensor.getValuesCount(4) == 0 ? 0 : sensor.getDouble(4);
		boolean loop = sensor.getValuesCount(2) > 0 && sensor.getBoolean(2);
		boolean wasActive = sensor.getValuesCount(7) > 0 && sensor.getBoolean(7);
		boolean active = cycle > 0 && time >= start && (stop <= start || time < stop)
				&& (loop || time < start + cycle);
		if (active) {
			if (!wasActive)
				sensor.getField(7).set(true);
			double elapsed = time - start;
			long cycles = (long) (elapsed / cycle);
			double cycleTime = start + cycles * cycle;
			if (!wasActive || sensor.getValuesCount(5) == 0 || sensor.getDouble(5) != cycleTime)
				sensor.getField(5).set(cycleTime);
			sensor.getField(6).set((float) ((elapsed - cycles * cycle) / cycle));
			sensor.getField(8).set(time);
		} else if (wasActive) {
			sensor.getField(6).set(1f);
			sensor.getField(7).set(false);
		}
		return active || (cycle > 0 && time < start);
	}

	/**
	 * The interpolators and event utilities answer an event of an input field
	 * at once (fields in the order of their classes in wobs.scene3d.nodes), so
	 * their output goes along its routes in the same cascade and frame.
	 */
	private void answer(X3DField input) {
		X3DNode node = input.getParent();
		int index = input.getIndexInNode();
		if (node == null || input.getValuesCount() == 0)
			return;
		boolean on = input.getValue() instanceof boolean[] && input.getBoolean();
		switch (node.getType()) {
		case 8: case 11: case 29: case 30: case 35: case 37: case 57: // fraction, key, keyValue, value
			if (index == 0)
				interpolate(node);
			break;
		case 58: // BooleanFilter: set_boolean, inputFalse, inputNegate, inputTrue
			if (index == 0) {
				node.getField(on ? 3 : 1).set(on);
				node.getField(2).set(!on);
			}
			break;
		case 59: case 62: // Boolean/IntegerSequencer: next, previous, fraction, key, keyValue, value
			float[] key = node.getFloatArray(3);
			if (key.length == 0 || node.getValuesCount(4) < key.length)
				break;
			if (index == 2) {
				Object values = node.getField(4).getValue();
				Object value = Array.newInstance(values.getClass().getComponentType(), 1);
				System.arraycopy(values, segment(key, node.getFloat(2)), value, 0, 1);
				node.getField(5).set(value);
			} else if (index < 2 && on) { // next or previous: the fraction moves to the neighbouring key
				int i = node.getValuesCount(2) == 0 ? 0 : segment(key, node.getFloat(2));
				node.getField(2).set(key[(i + (index == 0 ? 1 : key.length - 1)) % key.length]);
			}
			break;
		case 60: // BooleanToggle: set_boolean, toggle
			if (index == 0 && on)
				node.getField(1).set(!(node.getValuesCount(1) > 0 && node.getBoolean(1)));
			break;
		case 61: // BooleanTrigger: set_triggerTime, triggerTrue
			if (index == 0)
				node.getField(1).set(true);
			break;
		case 63: // IntegerTrigger: set_boolean, integerKey, triggerValue
			if (index == 0 && on && node.getValuesCount(1) > 0)
				node.getField(2).set(node.getInt(1));
			break;
		case 64: // TimeTrigger: set_boolean, triggerTime
			if (index == 0)
				node.getField(1).set(t);
			break;
		}
	}

	/** The key segment of the fraction: the last key not above it (the first key below all keys). */
	private static int segment(float[] key, float fraction) {
		int i = 0;
		while (i < key.length - 1 && fraction >= key[i + 1])
			i++;
		return i;
	}

	/**
	 * Sets value (field 3) piecewise linear between the keyValues (field 2) of
	 * the fraction's key segment: component by component (vectors fixed point,
	 * normals kept of unit length), colors channel by channel, orientations by
	 * spherical interpolation.
	 */
	private static void interpolate(X3DNode node) {
		float[] key = node.getFloatArray(1);
		Object values = node.getField(2).getValue();
		int n = key.length, w = n == 0 ? 0 : Array.getLength(values) / n;
		if (w == 0)
			return;
		float f = node.getFloat(0);
		int i = segment(key, f), j = Math.min(i + 1, n - 1);
		float s = i == j || f <= key[i] ? 0 : (f - key[i]) / (key[j] - key[i]);
		if (node.getType() == 30) {
			node.getField(3).set(slerp((float[]) values, i * 4, j * 4, s));
			return;
		}
		Object value = Array.newInstance(values.getClass().getComponentType(), w);
		for (int c = 0; c < w; c++) {
			double a = Array.getDouble(values, i * w + c), b = Array.getDouble(values, j * w + c);
			if (node.getType() == 8)
				Array.setInt(value, c, Math3D.blend(Math.round(256 * (1 - s)), (int) a, (int) b) & 0xffffff);
			else if (value instanceof int[])
				Array.setInt(value, c, (int) Math.round(a + (b - a) * s));
			else
				Array.setFloat(value, c, (float) (a + (b - a) * s));
		}
		for (int c = 0; node.getType() == 29 && c + 2 < w; c += 3) {
			int[] v = (int[]) value;
			float unit = 32768 * Math3D.inverseLength(v[c], v[c + 1], v[c + 2]);
			for (int k = c; k < c + 3; k++)
				v[k] = Math.round(v[k] * unit);
		}
		node.getField(3).set(value);
	}

	/** The rotation (axis, angle) at s between two rotations of the array, along the shorter arc. */
	private static float[] slerp(float[] r, int a, int b, float s) {
		double[] p = quaternion(r, a), q = quaternion(r, b), m = new double[4];
		double dot = p[0] * q[0] + p[1] * q[1] + p[2] * q[2] + p[3] * q[3];
		double angle = Math.acos(Math.min(1, Math.abs(dot))), sin = Math.sin(angle);
		double wp = sin < 1e-6 ? 1 - s : Math.sin((1 - s) * angle) / sin;
		double wq = (dot < 0 ? -1 : 1) * (sin < 1e-6 ? s : Math.sin(s * angle) / sin);
		for (int k = 0; k < 4; k++)
			m[k] = wp * p[k] + wq * q[k];
		float l = Math3D.length((float) m[0], (float) m[1], (float) m[2]);
		return l == 0 ? new float[] { 0, 0, 1, 0 }
				: new float[] { (float) m[0] / l, (float) m[1] / l, (float) m[2] / l, (float) (2 * Math.atan2(l, m[3])) };
	}

	private static double[] quaternion(float[] r, int i) {
		double sin = Math.sin(r[i + 3] / 2) * Math3D.inverseLength(r[i], r[i + 1], r[i + 2]);
		return new double[] { r[i] * sin, r[i + 1] * sin, r[i + 2] * sin, Math.cos(r[i + 3] / 2) };
	}

	/** Ends the frame: the scene counts as unchanged until the next event (its events wait to be read). */
	public void endOfFrame() {
		changed = false;
	}

	// ---------------------------------------------------------------- nodes

	/** The scene and all nodes below it, depth first, each node once (a USE instance counts as its node). */
	public ArrayWrapper.Obj createNodeList() {
		ArrayWrapper.Obj list = new ArrayWrapper.Obj(16);
		list.add(this);
		collect(this, list, new Hash(), false);
		return list;
	}

	/** The shapes of the scene in the order they are streamed (depth first). */
	public ArrayWrapper.Obj createStreamNodeList() {
		ArrayWrapper.Obj list = new ArrayWrapper.Obj(16);
		collect(this, list, new Hash(), true);
		return list;
	}

	private void collect(X3DNode node, ArrayWrapper.Obj list, Hash visited, boolean shapesOnly) {
		for (int i = 0; i < node.getFieldsCount(); i++) {
			X3DField f = node.getField(i);
			if (f.getType() != 3 && f.getType() != 14)
				continue;
			X3DNode[] nodes = f.getNodeArray();
			for (int j = 0; j < nodes.length; j++) {
				if (nodes[j] == null || visited.contains(nodes[j].getUseKey()))
					continue;
				visited.add(nodes[j].getUseKey());
				if (!shapesOnly || nodes[j].getType() == 39)
					list.add(nodes[j]);
				collect(nodes[j], list, visited, shapesOnly);
			}
		}
	}

	/** Bytes taken by the field values of the nodes not yet in the visited hash. */
	public int getMemUsed(Hash visited) {
		int bytes = 0;
		ArrayWrapper.Obj nodes = createNodeList();
		for (int i = 0; i < nodes.size(); i++) {
			X3DNode node = (X3DNode) nodes.get(i);
			if (visited.contains(node))
				continue;
			visited.add(node);
			for (int j = 0; j < node.getFieldsCount(); j++) {
				Object value = node.getField(j).getValue();
				int count = node.getField(j).getValuesCount();
				if (value instanceof double[])
					bytes += 8 * count;
				else if (value instanceof boolean[])
					bytes += count;
				else
					bytes += 4 * count;
			}
		}
		return bytes;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public int getCacheLimit() {
		return cacheLimit;
	}

	public void setCacheLimit(int cacheLimit) {
		this.cacheLimit = cacheLimit;
	}

	// ---------------------------------------------------------------- transforms and viewpoint

	/**
	 * Computes the world matrix of every node: a Transform (type 50) composes
	 * translation (field 5), rotation about the center (fields 0 and 2) and
	 * scale (field 3, fixed point 1/32768, oriented by field 4) onto its parent's matrix; every
	 * other node takes its parent's matrix.
	 */
	public void transform() {
		matrix = Math3D.identity(new float[16]);
		transformChildren(this);
	}

	private void transformChildren(X3DNode node) {
		for (int i = 0; i < node.getFieldsCount(); i++) {
			X3DField f = node.getField(i);
			if (f.getType() != 3 && f.getType() != 14)
				continue;
			X3DNode[] nodes = f.getNodeArray();
			for (int j = 0; j < nodes.length; j++) {
				X3DNode child = nodes[j];
				if (child == null || child == node)
					continue;
				if (child.getType() == 50)
					child.matrix = transformMatrix(child, node.matrix);
				else
					child.matrix = node.matrix;
				transformChildren(child);
			}
		}
	}

	private static float[] transformMatrix(X3DNode transform, float[] parentMatrix) {
		float[] m = (float[]) ArrayWrapper.copy(parentMatrix, new float[16]);
		float[] center = fixed(transform, 0);
		float[] translation = fixed(transform, 5);
		Math3D.translate(m, translation[0] + center[0], translation[1] + center[1], translation[2] + center[2]);
		if (transform.getValuesCount(2) == 4) {
			float[] r = transform.getFloatArray(2);
			Math3D.rotate(m, 0, 0, 0, r[0], r[1], r[2], r[3]);
		}
		if (transform.getValuesCount(3) == 3) {
			int[] s = transform.getIntArray(3);
			float[] so = transform.getValuesCount(4) == 4 ? transform.getFloatArray(4) : new float[] { 0, 0, 1, 0 };
			Math3D.rotate(m, 0, 0, 0, so[0], so[1], so[2], so[3]);
			Math3D.scale(m, s[0] / 32768f, s[1] / 32768f, s[2] / 32768f);
			Math3D.rotate(m, 0, 0, 0, so[0], so[1], so[2], -so[3]);
		}
		Math3D.translate(m, -center[0], -center[1], -center[2]);
		return m;
	}

	private static float[] fixed(X3DNode node, int field) {
		if (node.getValuesCount(field) < 3)
			return new float[3];
		int[] v = node.getIntArray(field);
		return new float[] { v[0] / 32768f, v[1] / 32768f, v[2] / 32768f };
	}

	/** The bound viewpoint: the one set last, else the first of the scene's viewpoints (field 3). */
	public X3DNode getViewpoint() {
		if (viewpoint == null && getValuesCount(3) > 0)
			viewpoint = getNode(3);
		return viewpoint;
	}

	public void setViewpoint(X3DNode viewpoint) {
		this.viewpoint = viewpoint;
		changed = true;
	}

	/** World position of the bound viewpoint (its position is field 3, fixed point). */
	public float[] getViewpointWorldPosition() {
		X3DNode vp = getViewpoint();
		float[] p = fixed(vp, 3);
		float[] parentMatrix = vp.getParentMatrix();
		if (parentMatrix == null)
			return p;
		float[] m = (float[]) ArrayWrapper.copy(parentMatrix, new float[16]);
		Math3D.transformPoint(p[0], p[1], p[2], m, true);
		return new float[] { m[12], m[13], m[14] };
	}

	/** The view matrix of the bound viewpoint: the inverse of its world placement. */
	public float[] getViewpointMatrix() {
		X3DNode vp = getViewpoint();
		float[] p = fixed(vp, 3);
		float[] m = vp.getParentMatrix() == null ? Math3D.identity(new float[16])
				: (float[]) ArrayWrapper.copy(vp.getParentMatrix(), new float[16]);
		Math3D.translate(m, p[0], p[1], p[2]);
		if (vp.getValuesCount(2) == 4) {
			float[] r = vp.getFloatArray(2);
			Math3D.rotate(m, 0, 0, 0, r[0], r[1], r[2], r[3]);
		}
		return Math3D.invert(m);
	}

	/** Moves the bound viewpoint by the given world offsets (units, not fixed point). */
	public void viewpointMove(float dx, float dy, float dz) {
		X3DNode vp = getViewpoint();
		if (vp == null || vp.getValuesCount(3) < 3)
			return;
		int[] p = vp.getIntArray(3);
		vp.getField(3).set(new int[] { p[0] + (int) (dx * 32768), p[1] + (int) (dy * 32768),
				p[2] + (int) (dz * 32768) });
	}

	/**
	 * Whether the shape under the pointer is watched by a pointing sensor: a
	 * TouchSensor, PlaneSensor, CylinderSensor or SphereSensor among the
	 * children of one of the shape's grouping nodes.
	 */
	public boolean isOverSensor() {
		if (touchedShape == null)
			return false;
		for (X3DNode group = touchedShape.getParent(); group != null; group = group.getParent()) {
			X3DNode[] children = group.getChildren();
			for (int i = 0; i < children.length; i++) {
				int t = children[i] == null ? -1 : children[i].getType();
				if (t == 49 || t == 32 || t == 13 || t == 42)
					return true;
			}
		}
		return false;
	}

	/**
	 * Navigation action sent to the scene from outside (an inport of the wob),
	 * scaled by the factor and the inport factor: 2/3 move forward/backward,
	 * 4/5 left/right, 6/7 up/down (one unit per step); 8/9 turn left/right,
	 * 10/11 look up/down (a tenth of a radian per step). Other actions do not
	 * move the viewpoint.
	 */
	public void performAction(int action, float factor) {
		float step = factor * inportFactor;
		switch (action) {
		case 2: viewpointMove(0, 0, -step); break;
		case 3: viewpointMove(0, 0, step); break;
		case 4: viewpointMove(-step, 0, 0); break;
		case 5: viewpointMove(step, 0, 0); break;
		case 6: viewpointMove(0, step, 0); break;
		case 7: viewpointMove(0, -step, 0); break;
		case 8: viewpointTurn(0, 1, 0, 0.1f * step); break;
		case 9: viewpointTurn(0, 1, 0, -0.1f * step); break;
		case 10: viewpointTurn(1, 0, 0, 0.1f * step); break;
		case 11: viewpointTurn(1, 0, 0, -0.1f * step); break;
		default: return;
		}
	}

	/** Turns the orientation (field 2, axis and angle) of the bound viewpoint about the axis. */
	private void viewpointTurn(float ax, float ay, float az, float angle) {
		X3DNode vp = getViewpoint();
		if (vp == null)
			return;
		float[] m = Math3D.identity(new float[16]);
		if (vp.getValuesCount(2) == 4) {
			float[] r = vp.getFloatArray(2);
			Math3D.rotate(m, 0, 0, 0, r[0], r[1], r[2], r[3]);
		}
		Math3D.rotate(m, 0, 0, 0, ax, ay, az, angle);
		// axis and angle of the rotation matrix
		float cos = (m[0] + m[5] + m[10] - 1) / 2;
		float a = (float) Math.acos(Math.max(-1, Math.min(1, cos)));
		float x = m[9] - m[6], y = m[2] - m[8], z = m[4] - m[1];
		float l = Math3D.length(x, y, z);
		vp.getField(2).set(l == 0 ? new float[] { 0, 0, 1, 0 } : new float[] { x / l, y / l, z / l, a });
	}

	/**
	 * Finds the floor below a position (world units): the highest top of a
	 * shape's bounding box (fields 2 and 3, placed by the shape's matrix) that
	 * lies under the position and below it. floorPoint.y (fixed point) is
	 * raised to that top; it stays as it is where there is none.
	 */
	public void findFloorPlaneYInScene(X3DScene scene, float[] position, Point3D_fp floorPoint) {
		scene.transform();
		int px = (int) (position[0] * 32768), py = (int) (position[1] * 32768), pz = (int) (position[2] * 32768);
		ArrayWrapper.Obj shapes = scene.createStreamNodeList();
		for (int i = 0; i < shapes.size(); i++) {
			X3DNode shape = (X3DNode) shapes.get(i);
			if (shape.getValuesCount(2) < 3 || shape.getValuesCount(3) < 3)
				continue;
			int[] center = shape.getIntArray(2);
			int[] size = shape.getIntArray(3);
			float[] m = shape.matrix;
			int cx = center[0] + (m == null ? 0 : (int) (m[3] * 32768));
			int cy = center[1] + (m == null ? 0 : (int) (m[7] * 32768));
			int cz = center[2] + (m == null ? 0 : (int) (m[11] * 32768));
			int top = cy + size[1] / 2;
			if (Math.abs(px - cx) <= size[0] / 2 && Math.abs(pz - cz) <= size[2] / 2 && top <= py && top > floorPoint.y)
				floorPoint.y = top;
		}
	}
}
