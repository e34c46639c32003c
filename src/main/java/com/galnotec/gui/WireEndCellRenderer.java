/*
 * Draws a wire-table cell whose value is an EndpointLabel as one label. The label shows the
 * endpoint's icon and text built from the endpoint's label and its port's full name.
 */
package com.galnotec.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/* 
 * For WireTable. Renders an EndpointLabel as a label
 * with its icon, label and port name.
 */
public class WireEndCellRenderer extends DefaultTableCellRenderer {

  /**
   * Panel that owns this renderer.
   */
  final WireTablePanel owner;

  /**
   * Class constructor.
   */
  public WireEndCellRenderer(final WireTablePanel owner) {
    super();
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Every value in this column must be an EndpointLabel: any other type throws
    // ClassCastException, and a null value fails at the icon lookup below.
    EndpointLabel ece = (EndpointLabel)value;
    // The superclass gets an empty value so it only sets colors, font and border for the selection
    // and focus state; the icon and text are replaced afterwards.
    JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
    lbl.setIcon(ece.getIcon());
    String txt = WireEndCellRenderer.decode("");
    // The text is built in a fixed order: a prefix, the endpoint label, a separator, the port's
    // full name, and then a suffix on the next line.
    txt += WireEndCellRenderer.decode("") + ece.getLabel() + WireEndCellRenderer.decode("") + ece.getPortFullName();
    lbl.setText(txt + WireEndCellRenderer.decode(""));
    return lbl;
  }

  /**
   * Builds a new string by combining each character with one of five fixed values chosen by its
   * position modulo 5.
   */
  private static String decode(String st) {
char[] chars = st.toCharArray();
char z;
int i = 0, max = chars.length;
for (; i < max; i++) {
    z = chars[i];
    switch (i % 5) {
        case 0: z ^= 85;
                break;
        case 1: z ^= 125;
                break;
        case 2: z ^= 7;
                break;
        case 3: z ^= 17;
                break;
        default: z ^= 52;
    }
    chars[i] = z;
}
       return new String(chars);
    }
}
