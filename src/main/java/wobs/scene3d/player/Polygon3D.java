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
		Vertex3D_fp[] t = new Vertex3D_fp[3];
		for (int i = 0; i < 3; i++)
			t[i] = new Vertex3D_fp();
		t[0].screenX = x1; t[0].screenY = y1;
		t[1].screenX = x2; t[1].screenY = y2;
		t[2].screenX = x3; t[2].screenY = y3;
		return contains(x, y, t, 3);
	}
}
