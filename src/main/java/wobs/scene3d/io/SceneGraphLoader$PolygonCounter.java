/*
 * Counts faces in an index list where -1 closes each face, skipping faces with fewer than three
 * vertices and adding vertex count minus two triangles for each face it keeps. countPolygons
 * returns an instance holding both totals, which are read through the getters and polygonCountOf;
 * isAllTriangles and hasIndexAtLeast are separate static checks on the same list format.
 */
package wobs.scene3d.io;

class SceneGraphLoader$PolygonCounter {
	private SceneGraphLoader$PolygonCounter() {
		polygonCount = 0;
		triangleCount = 0;
	}

	/**
	 * For {0,1,2,3,-1,4,5,-1,6,7,8} the first face adds 1 polygon and 2 triangles, and the
	 * two-vertex face is skipped. The unterminated tail adds 1 and 1, giving 2 polygons and 3
	 * triangles.
	 */
	public static SceneGraphLoader$PolygonCounter countPolygons(int coordIndex[]) {
		SceneGraphLoader$PolygonCounter counter = new SceneGraphLoader$PolygonCounter();
		int faceStart = 0;
		for (int index = 0; index < coordIndex.length; index++) {
			boolean faceEnd = coordIndex[index] == -1;
			if (faceEnd) {
				int vertexCount = index - faceStart;
				int triangles = vertexCount - 2;
				if (vertexCount >= 3) {
					counter.polygonCount++;
					counter.triangleCount += triangles;
				}
				faceStart = index + 1;
			}
		}

		if (faceStart < coordIndex.length) {
			int vertexCount = coordIndex.length - faceStart;
			int triangles = vertexCount - 2;
			if (vertexCount >= 3) {
				counter.polygonCount++;
				counter.triangleCount += triangles;
			}
		}
		return counter;
	}

	public static boolean isAllTriangles(int coordIndex[]) {
		boolean allTriangles = true;
		int faceStart = 0;
		for (int index = 0; index < coordIndex.length; index++) {
			boolean faceEnd = coordIndex[index] == -1;
			if (faceEnd) {
				if (index - faceStart != 3)
					allTriangles = false;
				faceStart = index + 1;
				continue;
			}
			// If the final entry is not -1, the last face is left open and the test fails, even
			// when that face has three vertices.
			if (index == coordIndex.length - 1)
				allTriangles = false;
		}

		return allTriangles;
	}

	public static boolean hasIndexAtLeast(int indices[], int limit) {
		boolean found = false;
		for (int index = 0; index < indices.length; index++)
			if (indices[index] != -1 && indices[index] >= limit)
				found = true;

		return found;
	}

	public int getPolygonCount() {
		return polygonCount;
	}

	public int getTriangleCount() {
		return triangleCount;
	}

	static int polygonCountOf(SceneGraphLoader$PolygonCounter counter) {
		return counter.polygonCount;
	}

	private int polygonCount;
	private int triangleCount;
}
