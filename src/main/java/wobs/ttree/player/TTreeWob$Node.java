/*
 * A tree entry pairs a key with an optional TNodeWob and caches whether the tree component shows
 * it as selected. syncSelection compares that cache with the thinlet's boolean state for the key.
 * On a change it reports the entry's position in the owning tree's list through sendNumber and
 * pulses the attached node. getValue prefers the node's submit value over a thinlet string
 * property.
 */
package wobs.ttree.player;

import wobs.tnode.player.TNodeWob;

public class TTreeWob$Node {
	private boolean selected;

	private Object key;

	private TNodeWob node;

	private final TTreeWob tree;

	/**
	 * Takes the first element of the attached node's submit value; without a node, or with a null
	 * submit value, it reads a string property for the key from the tree's thinlet.
	 */
	public String getValue() {
		if (node != null && node.getSubmitValue() != null)
			return node.getSubmitValue()[0];
		else
			return TTreeWob.thinletForValues(tree)
					.getString(key, decodeText(""));
	}

	public boolean isSelected() {
		return selected;
	}

	public Object getKey() {
		return key;
	}

	public TTreeWob$Node(TTreeWob tree, Object key, TNodeWob node) {
		this.tree = tree;
		selected = false;
		this.key = null;
		this.node = null;
		this.key = key;
		this.node = node;
	}

	/**
	 * Pulse 4 goes to the attached node only; an entry without a node does nothing.
	 */
	public void pulseReset() {
		if (node != null) {
			node.sendPulse(4);
		}
	}

	/**
	 * Nothing is sent unless the thinlet state differs from the cached flag. Selection sends
	 * (index, 1) and pulse 2; deselection sends (index, 2) and pulse 3. The index is found with
	 * indexOf on the tree's list, so an entry no longer in the list reports -1.
	 */
	public void syncSelection() {
		boolean state = TTreeWob.thinletForStates(tree).getBoolean(key,
				decodeText(""));
		if (state != selected) {
			selected = state;
			int index = TTreeWob.getNodes(tree).indexOf(this);
			if (selected) {
				tree.sendNumber(index, 1);
				if (node != null) {
					node.sendPulse(2);
				}
			} else {
				tree.sendNumber(index, 2);
				if (node != null) {
					node.sendPulse(3);
				}
			}
		}
	}

	/**
	 * XORs each char with a mask chosen by its position mod 5; position 7, for example, uses the
	 * case 2 mask. Running the result through again restores the input.
	 */
	private static String decodeText(String text) {
		char[] chars = text.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask, index = i;
			switch (i % 5) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 5;
				break;
			case 3:
				mask = 107;
				break;
			default:
				mask = 35;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars);
	}
}
