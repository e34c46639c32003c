/*
 * Table over the panel's image list that lets a double-click on a row replace that row's image. It
 * asks the panel for one file through chooseImageFile and registers it via the panel's
 * properties.addPlayerResource. It then writes the returned file's name and a new CustomIcon into
 * the same index of fileNames and icons before firing a data change. Single clicks, clicks outside
 * any row, and a cancelled dialog change nothing.
 */
package wobs.imagearray;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

class ImageTable extends JTable {
    AbstractTableModel model;
    final ImageFlipperPropertiesPanel panel;
    
    public ImageTable(ImageFlipperPropertiesPanel panel, AbstractTableModel model) {
        super(model);
        this.model = model;
        this.panel = panel;

        addMouseListener(new MouseAdapter() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2) {
                    int row = rowAtPoint(e.getPoint());
                    if (row != -1) {
                        File f = ImageTable.this.panel.chooseImageFile();
                        if (f != null) {
                            File file = ImageTable.this.panel.properties.
                                addPlayerResource(f,
                                "0", true, 1);
                            ImageTable.this.panel.fileNames.setElementAt(file.getName(), row);
                            ImageTable.this.panel.icons.setElementAt(
                                new CustomIcon(ImageTable.this.panel, file.getPath()), row);
                            ImageTable.this.model.fireTableDataChanged();
                        }
                    }
                }
            }

        });
    }
}
