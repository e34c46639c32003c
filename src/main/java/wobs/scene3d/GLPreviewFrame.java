/*
 * Stand-in for the OpenGL preview window of the 3D scene editor (shows the
 * scene through the hardware renderer in a window of the stage size). This is
 * a plain stand-in: a frame holding a GLCanvas of the JOGL stand-in whose
 * renderer draws nothing.
 */
package wobs.scene3d;

import java.awt.Dimension;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.swing.JFrame;
import javax.swing.JTree;

import com.galnotec.player.WfImage;

import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.player.GLRenderer_hardware;

public class GLPreviewFrame extends JFrame {

	/** The canvas of the preview, null once the frame is shut down. */
	public GLCanvas canvas;
	/** RGB color behind the scene. */
	public int backgroundColor;

	private final GUIScene scene;
	private final GLRenderer_hardware renderer = new GLRenderer_hardware();

	public GLPreviewFrame(Scene3DPropertiesPanel panel, JTree shapeTree, JTree groupTree, int width, int height, GUIScene scene) {
		this.scene = scene;
		canvas = new GLCanvas(new GLCapabilities());
		canvas.addGLEventListener(renderer);
		getContentPane().add(canvas);
		setSceneSize(new Dimension(width, height));
	}

	public void setSceneSize(Dimension size) {
		canvas.setPreferredSize(size);
		pack();
	}

	public void setBackgroundImage(WfImage image) {
	}

	/** Starts showing the scene. */
	public void start() {
		renderer.render(scene, canvas.getBounds(), canvas.getSize(), 0, 0, false, true);
		canvas.display();
	}

	public void stop() {
	}

	/** Closes the preview for good. */
	public void shutdown() {
		stop();
		dispose();
		canvas = null;
	}
}
