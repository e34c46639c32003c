/*
 * Wraps one entry of a list wob, pairing the Thinlet component that shows it with an optional item
 * wob. After a list action the owner calls update on each entry. update reads the component's
 * current boolean flag; when it changes, it reports the entry's position through the owner's
 * sendNumber and pulses the item wob if there is one.
 */
package wobs.tlist.player;

import wobs.titem.player.TItemWob;

public class TListWob$Item {
	private boolean selected = false;

	private Object itemComponent = null;

	private TItemWob item = null;

	/**
	 * Only the first of the item wob's submit values is used; without an item wob, or when it has
	 * none, a string property of the component is returned.
	 */
	public String getSubmitValue() {
		if (item != null && item.getSubmitValue() != null) {
			return item.getSubmitValue()[0];
		}
		return TListWob.thinletOf(owner).getString(itemComponent, decode("")); //$NON-NLS-1$
	}

	public boolean isSelected() {
		return selected;
	}

	public Object getItemComponent() {
		return itemComponent;
	}

	private final TListWob owner;

	public TListWob$Item(TListWob anOwner, Object itemComponent, TItemWob item) {
		owner = anOwner;
		this.itemComponent = itemComponent;
		this.item = item;
	}

	public void processDoubleClick() {
		if (item != null) {
			item.sendPulse(4);
		}
	}

	public void update() {
		boolean currentSelected = TListWob.thinletFor(owner).getBoolean(
				itemComponent, decode("")); //$NON-NLS-1$
		// Nothing is sent when the flag is unchanged, so repeated actions on an unchanged entry
		// stay silent.
		if (currentSelected != selected) {
			selected = currentSelected;
			// n is the entry's position in the owner's items vector, so the third entry sends 2.
			int n = TListWob.getItems(owner)
					.indexOf(this);
			if (selected) {
				owner.sendNumber(n,
						1);
				if (item != null) {
					item
							.sendPulse(2);
				}
			} else {
				owner.sendNumber(n,
						2);
				if (item != null) {
					item
							.sendPulse(3);
				}
			}
		}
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
					key = 100;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 106;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
