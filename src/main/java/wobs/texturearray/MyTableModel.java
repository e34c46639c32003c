/*
 * Presents the panel's fileNames and icons vectors as a two-column table. Column 0 shows the row
 * index as text and column 1 shows the icon at that index. The row count follows fileNames, so
 * icons must be at least as long.
 */
package wobs.texturearray;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {

    /**
     * Header texts are looked up through Messages with keys produced by decode, and the array
     * length fixes the column count at 2.
     */
    final String columnNames[] = {
        Messages.getString(decode("")),
        Messages.getString(decode(""))};
    
    final TextureArrayPropertiesPanel panel;
    
    MyTableModel(TextureArrayPropertiesPanel panel) {
        super();
        this.panel = panel;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return panel.fileNames.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        if (col == 0) {
            // The leading space pads the index, so row 3 displays as " 3".
            return " " + row;
        } else {
            return panel.icons.elementAt(row);
        }
    }

    public Class getColumnClass(int c) {
        // Column classes are taken from the values in row 0.
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        if (col == 0) {
            return false;
        } else {
            return true;
        }
    }

    public void setValueAt(Object value, int row, int col) {
        if (col == 0) {
            return;
        }
        
        // Rows at or beyond the end are ignored instead of raising an exception.
        if (row < panel.fileNames.size()) {
            panel.fileNames.setElementAt(value, row);
        }
    }

    public void addFileName(String path) {
        panel.fileNames.addElement(path);
    }

    /**
     * Transforms a string by XORing each character with one of five keys chosen by its position
     * modulo 5. Applying it twice returns the input.
     */
    private static String decode(String s) {
        char a[] = s.toCharArray();
        int len = a.length;
        for (int i = 0; i < len; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0:
                    c ^= 99;
                    break;
                case 1:
                    c ^= 123;
                    break;
                case 2:
                    c ^= 50;
                    break;
                case 3:
                    c ^= 2;
                    break;
                default:
                    c ^= 61;
                    break;
            }
            a[i] = c;
        }
        return new String(a);
    }
}
