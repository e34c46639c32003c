/*
 * Stand-in for the texture of the software renderer (the texel data a shape
 * is drawn with, made from an image and an alpha map or from 2D scenes). This
 * is a plain stand-in: it keeps its sources and reports their size, but
 * prepares no texels.
 */
package wobs.scene3d.player;

import com.galnotec.player.WfImage;

import wobs.scene.player.SceneWob;

public class Texture3D {

	private WfImage image;
	private SceneWob colorScene;
	private SceneWob alphaScene;

	public Texture3D() {
	}

	public Texture3D(WfImage image, WfImage alpha) {
		this.image = image;
	}

	public Texture3D(SceneWob colorScene, SceneWob alphaScene) {
		this.colorScene = colorScene;
		this.alphaScene = alphaScene;
	}

	public SceneWob getColorScene() {
		return colorScene;
	}

	public SceneWob getAlphaScene() {
		return alphaScene;
	}

	public boolean isLoaded() {
		return image != null || colorScene != null;
	}

	public boolean isLoading() {
		return false;
	}

	/** Size of the texel data: 4 bytes per pixel of the image. */
	public int getByteSize() {
		return image == null ? 0 : 4 * image.getWidth() * image.getHeight();
	}

	public int getMemoryUsage() {
		return getByteSize();
	}

	/** A texture made from scenes follows their changes. */
	public boolean needsUpdate() {
		return colorScene != null || alphaScene != null;
	}

	/** Takes over the scenes' pixels (the stand-in prepares no texels). */
	public void update() {
	}
}
