package wobs.scene3d.player;

/**
 * Base of the plain nodes: a node whose behaviour lies in its fields and
 * routes only.
 */
public class X3DDefaultNode extends X3DNode {

	public X3DDefaultNode(String name, int type, X3DField[] fields) {
		super(name, type, fields);
	}
}
