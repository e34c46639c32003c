package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.WobModel;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Value of the name column of the list view: the wob's name and small icon.
 */
final class WobNodeValue {

	final SortableTable owner;

	private final WobModel wob;

	WobNodeValue(SortableTable owner, WobModel wob) {
		this.owner = owner;
		this.wob = wob;
	}

	public String getLabel() {
		return wob.getName();
	}

	public Icon getIcon() {
		return new ImageIcon(WobHandler.getIcon(wob.getId(), wob.getCustomIconFileName(), true, false));
	}
}
