package wobs.scene3d.io;

class SceneGraphLoader$PolygonCounter {
	private SceneGraphLoader$PolygonCounter() {
		polygonCount = 0;
		triangleCount = 0;
	}

	public static SceneGraphLoader$PolygonCounter countPolygons(int ai[]) {
		SceneGraphLoader$PolygonCounter polygoncounter = new SceneGraphLoader$PolygonCounter();
		int i = 0;
		for (int j = 0; j < ai.length; j++) {
			boolean flag = ai[j] == -1;
			if (flag) {
				int k = j - i;
				int l = k - 2;
				if (k >= 3) {
					polygoncounter.polygonCount++;
					polygoncounter.triangleCount += l;
				}
				i = j + 1;
			}
		}

		if (i < ai.length) {
			int i1 = ai.length - i;
			int j1 = i1 - 2;
			if (i1 >= 3) {
				polygoncounter.polygonCount++;
				polygoncounter.triangleCount += j1;
			}
		}
		return polygoncounter;
	}

	public static boolean isAllTriangles(int ai[]) {
		boolean flag = true;
		int i = 0;
		for (int j = 0; j < ai.length; j++) {
			boolean flag1 = ai[j] == -1;
			if (flag1) {
				if (j - i != 3)
					flag = false;
				i = j + 1;
				continue;
			}
			if (j == ai.length - 1)
				flag = false;
		}

		return flag;
	}

	public static boolean hasIndexAtLeast(int ai[], int i) {
		boolean flag = false;
		for (int j = 0; j < ai.length; j++)
			if (ai[j] != -1 && ai[j] >= i)
				flag = true;

		return flag;
	}

	public int getPolygonCount() {
		return polygonCount;
	}

	public int getTriangleCount() {
		return triangleCount;
	}

	static int polygonCountOf(SceneGraphLoader$PolygonCounter polygoncounter) {
		return polygoncounter.polygonCount;
	}

	private int polygonCount;
	private int triangleCount;
}
