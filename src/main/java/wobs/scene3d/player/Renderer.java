/*
 * Stand-in for the software renderer of the 3D scene (a fixed point
 * rasterizer drawing the scene into the stage pixels). This is a plain
 * stand-in: it walks the shapes of the scene as a renderer does, but draws
 * nothing, so nothing can be picked either.
 */
package wobs.scene3d.player;

import com.galnotec.player.WfImage;

public class Renderer {

	/** Renders the scene into the image (the stand-in draws nothing). */
	public void render(X3DScene scene, WfImage image, boolean refinePass, boolean finalPass, int mouseX, int mouseY) {
		scene.transform();
		scene.touchedShape = null;
		ArrayWrapper.Obj shapes = scene.createStreamNodeList();
		for (int i = 0; i < shapes.size(); i++)
			renderShape((X3DShapeNode) shapes.get(i), i);
	}

	protected void renderShape(X3DShapeNode shape, int index) {
		drawShape(shape);
	}

	/** Draws the shape (the stand-in draws nothing). */
	protected void drawShape(X3DShapeNode shape) {
	}

	/** Picks the point under (x1, y1); the stand-in drew nothing, so nothing is hit. */
	public boolean pick(int x0, int y0, int x1, int y1, Vertex3D_fp result) {
		return false;
	}

	/** Texture coordinates under the point; the stand-in drew nothing, so the point lies at no depth. */
	public void pickTextureCoordinates(X3DShapeNode shape, int x, int y, Point3D_fp result) {
		result.z = Integer.MAX_VALUE;
	}

	/** Bytes the renderer holds (the stand-in holds no buffers). */
	public int getMemoryUsage() {
		return 0;
	}
}
