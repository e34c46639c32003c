package com.galnotec.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * A wire table of the wire list (upper: wires into the wob, lower: wires
 * out of it); its cells show their full text as tooltip.
 */
final class WireTable extends JTable {

	final WireTablePanel owner;

	WireTable(WireTablePanel owner, boolean isRight) {
		super();
		this.owner = owner;
		setToolTipText("");
	}

	public String getToolTipText(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		int column = columnAtPoint(e.getPoint());
		if (row == -1 || column == -1)
			return null;
		Component c = prepareRenderer(getCellRenderer(row, column), row, column);
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		return null;
	}
}
