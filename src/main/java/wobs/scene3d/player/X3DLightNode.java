package wobs.scene3d.player;

/**
 * Base of the light nodes (DirectionalLight, PointLight, SpotLight).
 */
public class X3DLightNode extends X3DDefaultNode {

	public X3DLightNode(String name, int type, X3DField[] fields) {
		super(name, type, fields);
	}
}
