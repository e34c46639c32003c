package com.galnotec.gui;

import com.galnotec.project.Port;
import com.galnotec.project.WireModel;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the wires between the source and the destination wob of
 * the port table panel. Columns are: | out port | icon | in port |
 */
final class PortTableModel extends AbstractTableModel {

	final PortTablePanel owner;

	private Vector wires = new Vector();

	PortTableModel(PortTablePanel owner) {
		super();
		this.owner = owner;
		if (PortTablePanel.connectIcon == null)
			PortTablePanel.connectIcon = WFUtils.getImageIcon("");
	}

	/** Reads the wires between the source and destination wob again. */
	public void refresh() {
		wires = Port.getWiresFromSourceToDest(owner.sourceWob, owner.destWob);
		fireTableDataChanged();
	}

	public WireModel getWireAt(int row) {
		return (WireModel) wires.elementAt(row);
	}

	public int getRowCount() {
		return wires.size();
	}

	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int column) {
		if (column == 0)
			return WFStrings.OUT_PORT_STRING;
		if (column == 2)
			return WFStrings.IN_PORT_STRING;
		return "";
	}

	public Class getColumnClass(int column) {
		return column == 1 ? ImageIcon.class : String.class;
	}

	public Object getValueAt(int row, int column) {
		WireModel wire = getWireAt(row);
		if (column == 0)
			return wire.getPort1().getFullName();
		if (column == 2)
			return wire.getPort2().getFullName();
		return PortTablePanel.connectIcon;
	}

}
