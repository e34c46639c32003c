package com.galnotec.gui.treetable;

/**
 * Decides whether a row of a tree table may be selected.
 */
public abstract class RowPredicate {

	/**
	 * @param row the row in the table
	 * @return true if the row may be selected
	 */
	public abstract boolean accept(int row);
}
