package com.galnotec.gui;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Look of the view tabs (split / script / stage) of a wob's contents:
 * the tabs are only shown for scenes, the only wobs with a stage.
 */
final class WobTabbedPaneUI extends BasicTabbedPaneUI {

	final WobContentsPane pane;

	WobTabbedPaneUI(WobContentsPane pane) {
		super();
		this.pane = pane;
	}

	private boolean showsTabs() {
		return pane.getWobModel().getType() == 3;
	}

	protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
		if (!showsTabs())
			return 0;
		return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
	}

	protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
		if (showsTabs())
			super.paintTabArea(g, tabPlacement, selectedIndex);
	}

	protected Insets getContentBorderInsets(int tabPlacement) {
		return new Insets(0, 0, 0, 0);
	}
}
