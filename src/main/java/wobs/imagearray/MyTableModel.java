/*
 * Two-column table model that reads the panel's fileNames and icons live instead of copying them.
 * The row count is fileNames.size(), column 0 shows the row number, and column 1 shows the
 * CustomIcon at that index. It keeps no rows of its own, so the panel must fire a change event
 * after each edit to those vectors.
 */
package wobs.imagearray;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {
    final String[] columnNames = {
            Messages.getString(decode("")),
            Messages.getString(decode(""))
    };

    final ImageFlipperPropertiesPanel outerPanel;
    
    MyTableModel(ImageFlipperPropertiesPanel panel) {
        super();
        this.outerPanel = panel;
    }
     
    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return outerPanel.fileNames.size();
    }

    @Override
    public String getColumnName(int col) {
            return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        // Column 0 is a space followed by the zero-based index, so row 3 shows " 3".
        if (col == 0)
        	return " " + row;
        
        return outerPanel.icons.elementAt(row);
    }

    @Override
    public Class getColumnClass(int c) {
        // The class is taken from row 0's value: String for column 0 and CustomIcon for column 1.
        return getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        if (col == 0)
            return false;
        else
            return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col == 0)
            return;
        if (row < outerPanel.fileNames.size())
            outerPanel.fileNames.setElementAt(value, row);
    }

    public void addFileName(String fileName) {
        outerPanel.fileNames.addElement(fileName);
    }
    
    // XOR each char with a key that repeats every five chars
    private static String decode(String s) {
        char[] ca = s.toCharArray();

        int i = 0;
        for (char c : ca) {
            switch (i % 5) {
            case 0:
                c ^= 0x4f;
                break;
            case 1:
                c ^= 0x21;
                break;
            case 2:
                c ^= 0x33;
                break;
            case 3:
                c ^= 0x13;
                break;
            default:
                c ^= 0x65;
            }
            ca[i++] = c;
        }

        return new String(ca);
    }

}
