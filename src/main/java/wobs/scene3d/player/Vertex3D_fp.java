package wobs.scene3d.player;

/**
 * A vertex of the software renderer: its fixed point position (1.0 = 32768),
 * its screen position (17.15 fixed point pixels) and its depth.
 */
public class Vertex3D_fp {

	public int x;
	public int y;
	public int z;
	public int screenX;
	public int screenY;
	public int depth;
}
