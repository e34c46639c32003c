package wobs.scene3d.player;

/**
 * A point in fixed point coordinates (1.0 = 32768), and the box helpers of
 * the scene graph.
 */
public class Point3D_fp {

	public int x;
	public int y;
	public int z;

	/** The 8 corners (x, y, z each) of the box with the given center and size. */
	public static int[] getPoints(int[] center, int[] size, int[] points) {
		if (points == null || points.length != 24)
			points = new int[24];
		for (int i = 0; i < 8; i++) {
			points[3 * i] = center[0] + ((i & 1) == 0 ? -size[0] / 2 : size[0] / 2);
			points[3 * i + 1] = center[1] + ((i & 2) == 0 ? -size[1] / 2 : size[1] / 2);
			points[3 * i + 2] = center[2] + ((i & 4) == 0 ? -size[2] / 2 : size[2] / 2);
		}
		return points;
	}
}
