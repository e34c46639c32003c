/*
 * Accepts a source-table model row unless column 1 holds the single-space placeholder that marks a
 * non-port row.
 */
package com.galnotec.gui;

final class PortRowFilter extends com.galnotec.gui.treetable.RowPredicate {

	final PortTablePanel owner;

	PortRowFilter(PortTablePanel a) {
		owner = a;
	}

	@Override
	public boolean accept( int row ) {
		return !owner.sourceTable.getModel().getValueAt( row, 1 ).equals( " " );
	}

}
