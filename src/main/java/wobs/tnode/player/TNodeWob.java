/*
 * Represents one node of a Thinlet tree and holds back its setup until it belongs to a tree. Child
 * nodes arrive on inport 5 and are queued in children. attachTo initialises the node's component
 * with the tree's Thinlet, attaches every queued child below this node, adds this node's component
 * under its parent node's component and registers the node with the tree. Inports 3 and 4 set or
 * clear a boolean property of the component and ask the tree to refresh its nodes.
 */
package wobs.tnode.player;

import com.galnotec.player.Wob;

import java.util.Enumeration;
import java.util.Vector;

import wfthinlet.ComponentInterface;
import wfthinlet.Thinlet;

import wobs.tcomponent.player.TComponentWob;
import wobs.ttree.player.TTreeWob;

/**
 * A tree node wob. Child nodes added before this node belongs to a tree are
 * kept until the node is attached to one.
 */
public class TNodeWob extends TComponentWob implements ComponentInterface {

	private TTreeWob parentTree = null;

	private Vector children = new Vector();

	private TComponentWob parentNode;

	public void init() {
		// initialised in attachTo once the node belongs to a tree
	}

	public void attachTo(TTreeWob tree) {
		this.parentTree = tree;
		Thinlet thinlet = tree.getThinlet();
		init(thinlet);
		// Each queued child gets this tree and this node as its parent before it is attached, so
		// its own attachTo adds its component beneath this node's.
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			TNodeWob child = (TNodeWob) e.nextElement();
			child.setParentTree(tree);
			child.setParentNode(this);
			child.init(thinlet);
			child.attachTo(tree);
		}
		// The queue is emptied so a later attachTo does not attach the same children a second
		// time.
		children.removeAllElements();
		// This node's component joins its parent's only after its children have been added beneath
		// it.
		thinlet.add(parentNode.getComponent(), getComponent());
		tree.addNode(this);
	}

	public void setParentNode(TComponentWob node) {
		this.parentNode = node;
	}

	public Object getNodeComponent() {
		return component;
	}

	public void setParentTree(TTreeWob tree) {
		this.parentTree = tree;
	}

	public void processInportEvent(Wob sender, final int portIndex) {
		if (portIndex == 2) {
			// When no tree is set yet, port 2 sends this node on outport 1; once the node is
			// attached, port 2 does nothing here beyond the superclass call.
			if (parentTree == null)
				send(this, 1);
		} else if (portIndex == 3) {
			if (parentTree != null) {
				thinlet.setBoolean(component, decode(""), true); //$NON-NLS-1$
				parentTree.updateNodes();
			}
		} else if (portIndex == 4) {
			if (parentTree != null) {
				thinlet.setBoolean(component, decode(""), false); //$NON-NLS-1$
				parentTree.updateNodes();
			}
		} else if (portIndex == 5) {
			TNodeWob item = (TNodeWob) sender;
			children.addElement(item);
			item.setParentNode(this);
			// Without a tree the child stays queued, and this node's attachTo attaches it later.
			if (parentTree != null) {
				item.attachTo(parentTree);
			}
		}
		super.processInportEvent(sender, portIndex);
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
