/*
 * A tree component keeps a Vector of TTreeWob$Node entries, one per attached TNodeWob. readData
 * loads two flags and a choice string, and init pushes them onto the thinlet component along with
 * two method bindings that route back to this object. updateNodes makes every entry resync its
 * selection from the thinlet and then repaints. getSubmitValue gathers the values of the selected
 * entries in list order. The static accessors give TTreeWob$Node access to the private thinlet and
 * list.
 */
package wobs.ttree.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import wfthinlet.ComponentInterface;
import wfthinlet.Thinlet;

import wobs.tcomponent.player.TComponentWob;
import wobs.tnode.player.TNodeWob;

public class TTreeWob extends TComponentWob implements ComponentInterface {
	private String choice;

	private boolean flagOne;

	private boolean flagTwo;

	/**
	 * Entries stay in insertion order, and that position is the index TTreeWob$Node passes to
	 * sendNumber.
	 */
	private Vector nodes = new Vector();

	/**
	 * init copies whatever the flag and choice fields hold when it runs, so values read later do
	 * not reach the component until init runs again.
	 */
	public void init() {
		super.init();
		thinlet.setMethod(component, decodeText(""), decodeText(""), this,
				this);
		thinlet.setMethod(component, decodeText(""), decodeText(""), this,
				this);
		thinlet.setChoice(component, decodeText(""), choice);
		thinlet.setBoolean(component, decodeText(""), flagOne);
		thinlet.setBoolean(component, decodeText(""), flagTwo);
	}

	public String[] getSubmitValue() {
		Vector values = new Vector();
		Enumeration elements = nodes.elements();
		for (; elements.hasMoreElements();) {
			TTreeWob$Node node = (TTreeWob$Node) elements.nextElement();
			if (node.isSelected()) {
				values.addElement(node.getValue());
			}
		}

		// With no entry selected this returns null, not an empty array.
		if (values.size() == 0)
			return null;
		String[] result = new String[values.size()];
		values.copyInto(result);
		return result;
	}

	public void updateNodes() {
		Enumeration elements = nodes.elements();
		for (; elements.hasMoreElements();) {
			TTreeWob$Node node = (TTreeWob$Node) elements.nextElement();
			node.syncSelection();
		}

		repaint();
	}

	/**
	 * For each entry whose key has the checked boolean property set in the thinlet, pulse 4 is
	 * sent to that entry's attached node.
	 */
	public void firePulses() {
		int index = 0;
		Enumeration elements = nodes.elements();
		for (; elements.hasMoreElements();) {
			TTreeWob$Node node = (TTreeWob$Node) elements.nextElement();
			if (thinlet.getBoolean(node.getKey(), decodeText(""))) {
				node.pulseReset();
			}
			index++;
		}
	}

	/**
	 * The entry's key is the node's component, so every later thinlet lookup for this entry uses
	 * that component object.
	 */
	public void addNode(TNodeWob nodeWob) {
		nodes.addElement(new TTreeWob$Node(this, nodeWob.getComponent(),
				nodeWob));
	}

	/**
	 * Event 2 treats the wob as a TNodeWob, so any other Wob type throws ClassCastException there.
	 * The superclass handler runs for every event.
	 */
	public void processInportEvent(Wob wob, int event) {
		if (event == 2) {
			TNodeWob nodeWob = (TNodeWob) wob;
			nodeWob.setParentNode((TComponentWob) this);
			nodeWob.attachTo(this);
			repaint();
		}
		super.processInportEvent(wob, event);
	}

	/**
	 * After the superclass data, the stream must hold two booleans and then a UTF string, in this
	 * order. An exception is printed and swallowed, which can leave the fields partly read.
	 */
	public void readData(DataInputStream stream) {
		try {
			super.readData(stream);
			flagOne = stream.readBoolean();
			flagTwo = stream.readBoolean();
			choice = stream.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method and the next return the same thinlet.
	 */
	static Thinlet thinletForValues(TTreeWob tree) {
		return tree.thinlet;
	}

	static Thinlet thinletForStates(TTreeWob tree) {
		return tree.thinlet;
	}

	static Vector getNodes(TTreeWob tree) {
		return tree.nodes;
	}

	/**
	 * Same position-mod-5 XOR scheme as in TTreeWob$Node, with its own masks.
	 */
	private static String decodeText(String text) {
		char[] chars = text.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask, index = i;
			switch (i % 5) {
			case 0:
				mask = 48;
				break;
			case 1:
				mask = 42;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 106;
				break;
			default:
				mask = 64;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars);
	}
}
