package com.galnotec.gui;

import com.galnotec.gui.treetable.TreeTableSelectionModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/* 
 * Table cell renderer for the port table panel.
 * Shows rows in light gray when the selection model does not accept them.
 */
public class DimmedRowRenderer extends DefaultTableCellRenderer {

  /**
   * Panel that owns this renderer.
   */
  final PortTablePanel owner;

  /**
   * Class constructor.
   */
  public DimmedRowRenderer(final PortTablePanel owner) {
    super();
    this.owner = owner;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                 boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (row == -1) return this;
    TreeTableSelectionModel ttsm = (TreeTableSelectionModel)table.getSelectionModel();
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
    } else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }
    if (!ttsm.isRowSelectable(row)) setForeground(Color.LIGHT_GRAY);
    return this;
  }

}
