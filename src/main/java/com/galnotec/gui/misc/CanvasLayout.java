package com.galnotec.gui.misc;

import com.galnotec.gui.CanvasPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout of the stage canvas: every operator area view is placed at its
 * model's area relative to the centred display.
 */
public class CanvasLayout implements LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return parent.getPreferredSize();
	}

	public Dimension minimumLayoutSize(Container parent) {
		return parent.getPreferredSize();
	}

	public void layoutContainer(Container parent) {
		((CanvasPanel) parent).updateOperatorAreaBounds();
	}
}
