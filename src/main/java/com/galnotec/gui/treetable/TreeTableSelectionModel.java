/*
 * Filters Swing row selection for a tree table. setSelectionInterval and addSelectionInterval
 * break each requested range into one-row intervals and hand on only the rows that isRowSelectable
 * allows. Negative indexes go to the base class unfiltered.
 */
package com.galnotec.gui.treetable;

import javax.swing.DefaultListSelectionModel;

/**
 * Row selection of a tree table: rows the row filter does not accept
 * cannot be selected.
 */
public class TreeTableSelectionModel extends DefaultListSelectionModel {

	private RowPredicate rowFilter;

	/**
	 * A null filter makes every row selectable.
	 */
	void setRowFilter(RowPredicate rowFilter) {
		this.rowFilter = rowFilter;
	}

	public boolean isRowSelectable(int row) {
		return rowFilter == null || rowFilter.accept(row);
	}

	public void setSelectionInterval(int index0, int index1) {
		if (index0 < 0 || index1 < 0) {
			super.setSelectionInterval(index0, index1);
			return;
		}
		// In single selection only the lead index index1 counts. If that row is rejected, the old
		// selection stays unchanged.
		if (getSelectionMode() == SINGLE_SELECTION) {
			if (isRowSelectable(index1))
				super.setSelectionInterval(index1, index1);
			return;
		}
		// The first accepted row replaces the old selection and later ones extend it. If no row in
		// the range passes, the old selection is kept.
		boolean first = true;
		for (int row = Math.min(index0, index1); row <= Math.max(index0, index1); row++) {
			if (isRowSelectable(row)) {
				if (first)
					super.setSelectionInterval(row, row);
				else
					super.addSelectionInterval(row, row);
				first = false;
			}
		}
	}

	public void addSelectionInterval(int index0, int index1) {
		// In single selection mode an add is routed to setSelectionInterval, so it replaces the
		// selection instead of growing it.
		if (index0 < 0 || index1 < 0 || getSelectionMode() == SINGLE_SELECTION) {
			setSelectionInterval(index0, index1);
			return;
		}
		for (int row = Math.min(index0, index1); row <= Math.max(index0, index1); row++) {
			if (isRowSelectable(row))
				super.addSelectionInterval(row, row);
		}
	}
}
