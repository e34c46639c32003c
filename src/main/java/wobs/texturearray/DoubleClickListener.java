/*
 * Replaces the image of a table row on double-click. It asks the panel for one file, registers
 * that file as a player resource, then overwrites the row's name and icon in the panel's parallel
 * vectors and refreshes the table.
 */
package wobs.texturearray;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

final class DoubleClickListener extends MouseAdapter {
    
    final TextureArrayPropertiesPanel panel;
    
    final ImageTable table;
    
    DoubleClickListener(ImageTable table, 
            TextureArrayPropertiesPanel panel) {
        super();
        this.table = table;
        this.panel = panel;
    }
    
    public void mouseClicked(MouseEvent e) {
        // Single clicks return early, so ordinary selection is left to the table.
        if (e.getClickCount() < 2) { 
            return;
        }
        
        Point p = e.getPoint();
        int row = table.rowAtPoint(p);
        // A double-click below the last row maps to -1 and changes nothing.
        if (row == -1) {
            return;
        }
        
        File f = table.panel.chooseFile();
        if (f != null) {
            // Add it to the player resources...
            f = table.panel.properties.addPlayerResource(f, "0", true, 1);
            
            // Replace the fileName and image at this position...
            table.panel.fileNames.setElementAt(f.getName(), row);
            // Both vectors are written at the same row so names and icons stay index-aligned.
            table.panel.icons.setElementAt(new CustomIcon(table.panel, f.getPath()), row);
            table.model.fireTableDataChanged();
        }
    }
}
