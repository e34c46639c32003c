/*
 * Renders the image column of the texture table as a label that shows the icon beside its file
 * name, with a side border coloured by the selection state.
 */
package wobs.texturearray;

import com.galnotec.project.FileDependency;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * A custom table cell renderer for our preview.
 *
 */
class ImageRenderer extends JLabel implements TableCellRenderer {

    Border unselectedBorder = null;

    Border selectedBorder = null;

    final TextureArrayPropertiesPanel panel;

    public ImageRenderer(TextureArrayPropertiesPanel panel) {
        super();
        this.panel = panel;
        setOpaque(true); // MUST do this for background to show up.
        setBackground(Color.white);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            // Each border is built on first use and then reused for every cell, so its colour is
            // read from the table only once.
            if (selectedBorder == null) {
                selectedBorder = BorderFactory.createMatteBorder(0, 5, 0, 5,
                        table.getSelectionBackground());
            }
            setBorder(selectedBorder);
        } else {
            if (unselectedBorder == null) {
                unselectedBorder = BorderFactory.createMatteBorder(0, 5, 0, 5,
                        table.getBackground());
            }
            setBorder(unselectedBorder);
        }

        // The cast assumes column 1 holds only CustomIcon values. The text is the part of the
        // icon's description after the last path separator, passed through
        // FileDependency.removeCheckSum; for example, a description ending in "images/a.png"
        // yields a name built from "a.png".
        CustomIcon customIcon = (CustomIcon) value;
        String s = customIcon.toString();
        setText(FileDependency.removeCheckSum(s.substring(s.lastIndexOf(File.separator) + 1)));
        setIcon(customIcon);
        setHorizontalAlignment(JLabel.LEFT);
        return this;
    }
}
