package wobs.scene3d.player;

import java.io.InputStream;
import java.net.URL;

/**
 * The environment a scene is read and played in: it hands out the resources
 * (scene files, images) the parsers and texture nodes ask for.
 */
public interface Browser {

	/** Opens the resource at the given url, or returns null when it is not available. */
	public InputStream getResource(URL url);

	/** Loads a texture from a color map and an optional alpha map. */
	public Texture3D loadTexture(String colorMap, String alphaMap);
}
