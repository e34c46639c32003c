package com.galnotec.gui;

import java.util.Comparator;

/**
 * Orders the children of a wob child table by the text of one column.
 */
final class ColumnComparator implements Comparator {

	final WobChildTableModel model;

	private final int column;

	private final boolean ascending;

	ColumnComparator(WobChildTableModel model, int column, boolean ascending) {
		this.model = model;
		this.column = column;
		this.ascending = ascending;
	}

	public int compare(Object o1, Object o2) {
		int result = textOf(o1).compareToIgnoreCase(textOf(o2));
		return ascending ? result : -result;
	}

	private String textOf(Object wob) {
		Object value = model.getValueAt(model.rowOf((com.galnotec.project.WobModel) wob), column);
		if (value instanceof WobNodeValue)
			return ((WobNodeValue) value).getLabel();
		return String.valueOf(value);
	}
}
