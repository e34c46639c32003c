package com.galnotec.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/* 
 * Renders a WobNodeValue with its icon.
 */
public class WobNameCellRenderer extends DefaultTableCellRenderer {

  /**
   * Table that owns this renderer.
   */
  final SortableTable owner;

  /**
   * Class constructor.
   */
  public WobNameCellRenderer(final SortableTable owner) {
    super();
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    WobNodeValue wnv = (WobNodeValue)value;
    JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, wnv.getLabel(), isSelected, hasFocus, row, column);
    lbl.setIcon(wnv.getIcon());
    return lbl;
  }

}
