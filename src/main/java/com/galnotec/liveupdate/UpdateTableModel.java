package com.galnotec.liveupdate;

import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class UpdateTableModel extends AbstractTableModel {

	final String[] columnNames = {Messages.getString(localize("")),
                                      Messages.getString(localize("")), Messages.getString(localize("")),
                                      Messages.getString(localize(""))};
	private Vector items;

	public UpdateItem getItem(int i) {
		return (UpdateItem) items.elementAt(i);
	}

	public UpdateTableModel(Vector items) {
		this.items = items;
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		return items.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col)
	{
		UpdateItem item = (UpdateItem) items.elementAt(row);

		if (col == 1) {
			return " " + item.getDisplayName();

		}else if (col == 2) {
			return item.getInstalledVersion();
		} else if (col == 3) {
			return WFUtils.format(Messages.getString(localize("")), new Double[]{
				new Double(item.getSize() /1024)
			});
		} else if (col == 0) {
			return new Boolean(item.isMarkedForUpdate());
		}

		return WFStrings.ERROR_STRING;
	}

	/**
	 * JTable uses this method to determine the default renderer/
	 * editor for each cell.  If we didn't implement this method,
	 * then the first column would contain text ("true"/"false"),
	 * rather than a check box.
	 */
	@Override
	public Class getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	}

	/**
	 * Don't need to implement this method unless your table's
	 * editable.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		//the checkbox column is the only editable one.
		if (col == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Don't need to implement this method unless your table's
	 * data can change.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {

		if (col == 0) {
			//the only one column which can be edited
			//is the selection checkbox.
			Boolean selected = (Boolean) value;
			((UpdateItem) items.elementAt(row)).setSelected(selected.booleanValue());
		}
	}

	// Reverses the XOR obfuscation of string constants.
	private static String localize(final String s) {
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = '8';
                    break;
                case 1:
                    key = 'o';
                    break;
                case 2:
                    key = 'e';
                    break;
                case 3:
                    key = '\u001b';
                    break;
                default:
                    key = '\u001d';
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray);
    }
}
