/*
 * A table bound to the given model that installs a double-click listener, so a row's image can be
 * replaced in place.
 */
package wobs.texturearray;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

class ImageTable extends JTable {

    AbstractTableModel model;
    
    final TextureArrayPropertiesPanel panel;
    
    public ImageTable(TextureArrayPropertiesPanel panel, AbstractTableModel model) {
        super(model);
        this.model = model;
        this.panel = panel;
        addMouseListener(new DoubleClickListener(this, panel));
    }
}
