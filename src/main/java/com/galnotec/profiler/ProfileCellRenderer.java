/*
 * Renders the column headers of the profiler table by borrowing the header's default renderer and
 * setting text alignment per column, so titles over text columns sit left and titles over number
 * columns sit right.
 */
package com.galnotec.profiler;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
* Header renderer that aligns the column titles of the GalnoTec profiler table
*/
@SuppressWarnings("serial")
public class ProfileCellRenderer extends DefaultTableCellRenderer {
	final ProfileResultsFrame dialog;
	
	public ProfileCellRenderer(ProfileResultsFrame dialog) {
		super();
		this.dialog=dialog;
	}

	 	
	@Override
	public Component getTableCellRendererComponent(JTable table, 
             Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		// The header's default renderer component is reused, so the header keeps its usual look
		// and only its alignment changes. The cast to JLabel expects that renderer to return a
		// label. Alignment is set again on every call because the component is shared: columns 0,
		// 1, 2 and 5 go left, and 3 and 4 go right.
		Component def = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		switch (col) { 
			case 0: case 1: case 2: case 5:
				((JLabel)def).setHorizontalAlignment(JLabel.LEFT);				
				break;
			case 3: case 4:
				((JLabel)def).setHorizontalAlignment(JLabel.RIGHT);		
				break;	
		} 
		return def;
	}
		
}
