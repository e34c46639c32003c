package com.galnotec.gui.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays every component of a layered pane over the whole pane, so that the
 * content and the layers above it (e.g. the drag layer) cover the same area.
 */
public class LayeredPaneLayout implements LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	// the largest preferred (or minimum) size of the components, plus the insets
	private Dimension layoutSize(Container parent, boolean preferred) {
		Dimension size = new Dimension();
		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++) {
			Dimension d = preferred ? components[i].getPreferredSize() : components[i].getMinimumSize();
			size.width = Math.max(size.width, d.width);
			size.height = Math.max(size.height, d.height);
		}
		Insets insets = parent.getInsets();
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int height = parent.getHeight() - insets.top - insets.bottom;
		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++)
			components[i].setBounds(insets.left, insets.top, width, height);
	}
}
