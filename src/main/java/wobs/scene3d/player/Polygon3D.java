package wobs.scene3d.player;

/**
 * Screen space polygon tests of the software renderer.
 */
public class Polygon3D {

	/** Whether the point lies inside the convex polygon of the first count vertices (screen positions). */
	public static boolean contains(int x, int y, Vertex3D_fp[] vertices, int count) {
		int sign = 0;
		for (int i = 0; i < count; i++) {
			Vertex3D_fp a = vertices[i];
			Vertex3D_fp b = vertices[(i + 1) % count];
			long cross = (long) (b.screenX - a.screenX) * (y - a.screenY) - (long) (b.screenY - a.screenY) * (x - a.screenX);
			int s = cross > 0 ? 1 : cross < 0 ? -1 : 0;
			if (s == 0)
				continue;
			if (sign == 0)
				sign = s;
			else if (s != sign)
				return false;
		}
		return sign != 0;
	}

	/** Whether the point lies inside the triangle (x1, y1), (x2, y2), (x3, y3). */
	public static boolean triangleContains(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3) {
		long d1 = (long) (x2 - x1) * (y - y1) - (long) (y2 - y1) * (x - x1);
		long d2 = (long) (x3 - x2) * (y - y2) - (long) (y3 - y2) * (x - x2);
		long d3 = (long) (x1 - x3) * (y - y3) - (long) (y1 - y3) * (x - x3);
		boolean negative = d1 < 0 || d2 < 0 || d3 < 0, positive = d1 > 0 || d2 > 0 || d3 > 0;
		return negative != positive;
	}
}
