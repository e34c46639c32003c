package com.galnotec.gui;

import com.galnotec.propertyeditor.EditorListTabs;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The properties view of the wob explorer: shows the property editor tabs
 * of the single selected wob.
 */
public class PropertiesViewPanel extends JPanel {

	public PropertiesViewPanel() {
		super(new BorderLayout());
	}

	public void showTabs(EditorListTabs tabs) {
		removeAll();
		add(tabs, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public void clearTabs() {
		removeAll();
		revalidate();
		repaint();
	}
}
