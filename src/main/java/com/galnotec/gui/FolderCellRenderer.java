/*
 * Draws each favorite-folder entry of a combo box list with a single reused, opaque label. Each
 * cell gets the item's display name, an icon picked by tree level, a left indent that grows with
 * depth, and selection or normal colours taken from UIManager.
 */
package com.galnotec.gui;

import com.galnotec.utils.WFUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

@SuppressWarnings("serial")
class FolderCellRenderer extends JLabel implements ListCellRenderer {
	final DiagramWindow owner;

	public FolderCellRenderer(DiagramWindow owner) {
		super();
		this.owner = owner;
		// Without opacity the label would not paint the background colours set for each cell.
		setOpaque(true);
		setIcon(WFUtils.getImageIcon(decode(""))); //$NON-NLS-1$
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The cast assumes every list value is a FolderItem.
		FolderItem item = (FolderItem) value;
		this.setText(item.getDisplayName());
		// First-level folders get one icon and deeper folders another; this replaces the icon set
		// in the constructor on every call.
		if (item.getLevel() == 1) {
			setIcon(WFUtils.getImageIcon(decode(""))); //$NON-NLS-1$
		} else {
			setIcon(WFUtils.getImageIcon(decode(""))); //$NON-NLS-1$
		}
		// Left padding is 2 + (level - 1) * 16 pixels, so level 1 gets 2 and level 3 gets 34.
		this.setBorder(BorderFactory.createEmptyBorder(1, 2 + (item.getLevel() - 1) * 16, 0, 1));
		if (isSelected) {
			setBackground(UIManager.getColor(decode(""))); //$NON-NLS-1$
			setForeground(UIManager.getColor(decode(""))); //$NON-NLS-1$
		} else {
			setBackground(UIManager.getColor(decode(""))); //$NON-NLS-1$
			setForeground(UIManager.getColor(decode(""))); //$NON-NLS-1$
		}
		return this;
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// Same position-keyed XOR as the dialogs, here with keys 15, 61, 120, 119 and 68 for index
		// mod 5 from 0 to 4.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
