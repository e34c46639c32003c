/*
 * Shows a Thinlet list whose entries come from two sources: tokens of the item text, turned into
 * components during init, and item wobs delivered on inport 2. Each entry is wrapped in a
 * TListWob$Item kept in the items vector, whose order gives the index sent on the outports.
 * readData has to run before init, because init reads itemText, selectionMode and multiSelect.
 * handleAction refreshes every entry's selection, handlePerform reports flagged entries, and
 * getSubmitValue collects the values of the selected ones.
 */
package wobs.tlist.player;

import com.galnotec.player.Wob;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import wfthinlet.ComponentInterface;
import wfthinlet.Thinlet;

import wobs.tcomponent.player.TComponentWob;
import wobs.titem.player.TItemWob;

/**
 * A Thinlet list wob. Its entries are read from the item text property or
 * added as item wobs through an inport.
 */
public class TListWob extends TComponentWob implements ComponentInterface {
	private String itemText;

	private String selectionMode;

	private boolean multiSelect;

	/**
	 * Holds TListWob$Item entries in the order they were added; each Item looks itself up here
	 * through getItems to find its index.
	 */
	private Vector items = new Vector();

	public void init() {
		super.init();
		
		thinlet.setMethod(this.component, decode(""), decode(""), this, this);  //$NON-NLS-1$//$NON-NLS-2$
		thinlet.setMethod(this.component, decode(""), decode(""), this, this);  //$NON-NLS-1$//$NON-NLS-2$
		if (itemText.trim().length() > 0) {
			StringTokenizer tok = new StringTokenizer(itemText, ""); //$NON-NLS-1$
			while (tok.hasMoreTokens()) {
				String s = tok.nextToken();
				Object c = Thinlet.create(decode("")); //$NON-NLS-1$
				thinlet.setString(c, decode(""), s); //$NON-NLS-1$
				thinlet.add(this.component, c);
				// Entries built from the item text have no item wob, so their submit value comes
				// from the component's string and a double click sends no pulse.
				items.add(new TListWob$Item(this, c, null));
			}
		}
		thinlet.setChoice(this.component, decode(""), selectionMode); //$NON-NLS-1$
		thinlet.setBoolean(this.component, decode(""), multiSelect); //$NON-NLS-1$
	}

	public String[] getSubmitValue() {
		Vector r = new Vector();
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			TListWob$Item item = (TListWob$Item) e.nextElement();
			if (item.isSelected()) {
				r.addElement(item.getSubmitValue());
			}
		}
		// With no selected entry the result is null, not an empty array.
		if (r.size() == 0) {
			return null;
		}
		String[] result = new String[r.size()];
		r.copyInto(result);
		return result;
	}

	public void handleAction() {
		for (Enumeration e = items.elements(); e.hasMoreElements();) {
			((TListWob$Item) e.nextElement()).update();
		}
		repaint();
	}

	public void handlePerform() {
		int n = 0;
		// n counts every entry, not only the flagged ones, so it is the entry's list position;
		// with entries A, B, C and only C flagged, 2 is sent.
		for (Enumeration e = items.elements(); e.hasMoreElements(); n++) {
			TListWob$Item it = (TListWob$Item) e.nextElement();
			if (thinlet.getBoolean(it.getItemComponent(), decode(""))) { //$NON-NLS-1$
				sendNumber(n, 3);

				it.processDoubleClick();
			}
		}
	}

	public void processInportEvent(Wob sender, final int portIndex) {
		if (portIndex == 2) {
			// an item wob is added to the list
			final TItemWob item = (TItemWob) sender;
			item.init(thinlet);
			Object c = item.getComponent();
			thinlet.add(this.component, c);
			// The entry wraps the item wob's item component, while the component added to the list
			// just above comes from getComponent.
			items.addElement(new TListWob$Item(this, item.getItemComponent(), item));
			repaint();
			
			item.setTList(this);
		}
		// Every port, including 2, is also passed on to the superclass.
		super.processInportEvent(sender, portIndex);
	}

	public void readData(DataInputStream dis) {
		try {
			// The fields are read after the superclass data, in the order itemText, selectionMode,
			// multiSelect. An exception is printed and leaves the remaining fields unset.
			super.readData(dis);
			itemText = dis.readUTF();
			selectionMode = dis.readUTF();
			multiSelect = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Accessors used by TListWob$Item.
	static Thinlet thinletOf(final TListWob wob) {
		return wob.thinlet;
	}

	static Thinlet thinletFor(final TListWob wob) {
		return wob.thinlet;
	}

	static Vector getItems(final TListWob wob) {
		return wob.items;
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
					key = 126;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
