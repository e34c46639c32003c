/*
 * Accepts a row of the panel's destination table only if it holds a port that the panel judges
 * compatible.
 */
package com.galnotec.gui;

import com.galnotec.project.Port;

final class ExportedPortFilter extends com.galnotec.gui.treetable.RowPredicate {

	final PortTablePanel owner;

	ExportedPortFilter(PortTablePanel a) {
		owner = a;
	}

	@Override
	public boolean accept( int row ) {
		// A single space in column 1 marks a non-port row, which is always rejected.
		if (owner.destTable.getValueAt( row, 1 ).equals( " " )) {
			return false;
		}
		boolean ok = false;
		Object x = owner.destTable.getValueAt( row, 0 );
		// Column 0 is cast to Port only when it is not the single-space placeholder.
		if (!x.equals( " " )) {
			Port p = (Port) x;
			ok = owner.isCompatible( p );
		}
		return ok;
	}

}
