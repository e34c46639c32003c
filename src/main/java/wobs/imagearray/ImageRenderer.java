package wobs.imagearray;

import com.galnotec.project.FileDependency;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

class ImageRenderer extends JLabel 
    implements TableCellRenderer {
    final ImageFlipperPropertiesPanel panel;
    public ImageRenderer(ImageFlipperPropertiesPanel panel) {
        super();
        this.panel = panel;
        setOpaque(true);
        setBackground(Color.white);
    }

    Border plainBorder = null;
    Border selectedBorder = null;

    /**
     * @param   table  the <code>JTable</code>
     * @param   value  the icon of the cell
     * @param   isSelected true if cell is selected
     * @param   hasFocus true if cell has focus
     * @param   row      the row of the cell being drawn
     * @param   column   the column of the cell being drawn
     * @return  this label, set up for the cell
     */
    public Component getTableCellRendererComponent(
    		JTable table,
    		Object value,
    		boolean isSelected,
    		boolean hasFocus,
    		int row, int column) {
        if (isSelected) {
            if (selectedBorder == null) {
                selectedBorder = BorderFactory.createMatteBorder(0, 5, 0, 5,
                                          table.getSelectionBackground());
            }
            setBorder(selectedBorder);
        } else {
            if (plainBorder == null) {
                plainBorder = BorderFactory.createMatteBorder(0, 5, 0, 5,
                                          table.getBackground());
            }
            setBorder(plainBorder);
        }
        CustomIcon icon = (CustomIcon)value;
        String filename = icon.toString();

        //name without path
        filename = filename.substring(filename.lastIndexOf(File.separator) + 1);
        // remove checksum
        filename = FileDependency.removeCheckSum(filename);
        
        setText(filename);
        setIcon(icon);
        setHorizontalAlignment(JLabel.LEFT);

        return this;
    }
}
