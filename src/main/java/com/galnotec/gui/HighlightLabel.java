/*
 * A label that paints a highlight block behind its text while its WobNameLabel owner is hovered or
 * that owner's own owner reports its model selected. In any other state it resets to plain colours
 * before painting.
 */
package com.galnotec.gui;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.UIManager;

@SuppressWarnings("serial")
final class HighlightLabel extends JLabel {
	final WobNameLabel owner;

	HighlightLabel(WobNameLabel me, String field, int element) {
		super(field, element);
		this.owner = me;
	}

	@Override
	public void paint(Graphics g) {
		if (owner.owner.isModelSelected() || owner.hovered) {
			 g.setColor (UIManager.getColor(decode(""))); //$NON-NLS-1$
			 // The block starts 2 pixels down, is 40 high and is 2 pixels narrower than the
			 // owner's preferred width, e.g. 118 wide for a 120-wide owner.
			 g.fillRect (0, 2, owner.getPreferredSize().width-2, 40);  
			 setForeground(UIManager.getColor(decode(""))); //$NON-NLS-1$
		} else {
			setForeground(UIManager.getColor(decode(""))); //$NON-NLS-1$
			setBackground(UIManager.getColor(decode(""))); //$NON-NLS-1$
		}
		// Runs last so the label text is drawn over the filled block.
		super.paint(g);
	} 

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 115;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
