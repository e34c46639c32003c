/*
 * Describes one node by its name, its type name and an ordered list of DefaultField entries,
 * filled by HelpClassGenerator.parseNode.
 */
package wobs.scene3d;

import java.util.ArrayList;

public class HelpClassGenerator$DefaultNode {
	
	public boolean marked;
	public String name;
	public String typeName;
	public ArrayList fields;
	final HelpClassGenerator owner;

	public HelpClassGenerator$DefaultNode(HelpClassGenerator helpclassgenerator, String name) {
		this.owner = helpclassgenerator;
		this.name = name;
		this.fields = new ArrayList();
	}

	/**
	 * Returns the first position in the owner's list whose name equals this one, so with duplicate
	 * names the earlier node's index is returned. Returns -1 when absent.
	 */
	final int indexInOwner() {

		for (int i = 0; i < this.owner.nodes.size(); i++)
			if (((HelpClassGenerator$DefaultNode) this.owner.nodes.get(i)).name.equals(this.name))
				return i;
		return -1;
	}
	
}
