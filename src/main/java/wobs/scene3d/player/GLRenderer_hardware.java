/*
 * Stand-in for the OpenGL renderer of the 3D scene (draws the scene through
 * JOGL on top of the 2D layers of a GLPlayer). This is a plain stand-in: it
 * issues no GL calls.
 */
package wobs.scene3d.player;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

public class GLRenderer_hardware implements GLEventListener {

	/** Takes the scene to draw on the next display (the stand-in draws nothing). */
	public void render(X3DScene scene, Rectangle bounds, Dimension stage, int mouseX, int mouseY,
			boolean isMovementActive, boolean needsFullRendering) {
	}

	public void init(GLAutoDrawable drawable) {
	}

	public void display(GLAutoDrawable drawable) {
	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
	}
}
