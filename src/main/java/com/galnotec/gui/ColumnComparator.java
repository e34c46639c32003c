package com.galnotec.gui;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Orders the children of a wob child table by the text of one column.
 */
final class ColumnComparator implements Comparator {

	final WobChildTableModel model;

	private final boolean ascending;

	/** Each child's text in the column, read before the sort moves the rows. */
	private final Map texts = new HashMap();

	ColumnComparator(WobChildTableModel model, int column, boolean ascending) {
		this.model = model;
		this.ascending = ascending;
		for (int row = 0; row < model.getRowCount(); row++) {
			Object value = model.getValueAt(row, column);
			texts.put(model.childAt(row), value instanceof WobNodeValue ? ((WobNodeValue) value).getLabel() : String.valueOf(value));
		}
	}

	public int compare(Object o1, Object o2) {
		int result = ((String) texts.get(o1)).compareToIgnoreCase((String) texts.get(o2));
		return ascending ? result : -result;
	}
}
