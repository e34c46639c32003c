package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WireModel;
import com.galnotec.utils.WFStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table model that contains information about wire connections of
 * a given port bundle. Columns are:
 *
 * | port name | icon | wire end | argument name | enabled | breakpoint | base icon |
 */
class PortWireTableModel extends AbstractTableModel implements PropertyChangeListener {

  /**
   * Column labels for individual columns
   */
  private String[] columnNames;

  /**
   * PortBundle is the current port bundle connected to the table
   */
  private PortBundle portBundle;

  /**
   * List of the wires shown in the table
   */
  private Vector wires = new Vector();

  /**
   * If the table model represents inputs or outputs
   */
  private boolean input;

  /**
   * Reference to the table
   */
  private JTable table;

  /**
   * Panel that owns this model.
   */
  final WireTablePanel owner;

  /* (non-Javadoc)
   * Listens to the link changes.
   * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals(PortWireTableModel.decode(""))) reload();
    else if (e.getPropertyName().equals(PortWireTableModel.decode(""))) reload();
    else if (e.getPropertyName().equals(PortWireTableModel.decode("")) || e.getPropertyName().equals(PortWireTableModel.decode(""))) {
        WireModel m = (WireModel) e.getSource();
        int ix = rowOf(m);
        fireTableRowsUpdated(ix, ix);
    }
    else if (e.getPropertyName().equals(PortWireTableModel.decode(""))) reload();
    else if (e.getPropertyName().equals(PortWireTableModel.decode(""))) owner.syncSelection(false);
  }

  /**
   * @param portBundle The port bundle
   */
  public void setPortBundle(PortBundle portBundle) {
    this.portBundle = portBundle;
    reload();
    fireTableDataChanged();
  }

  /**
   * Removes internal event listeners and prepares for collecting. Should
   * be called to avoid memory leaks. Also clears the vector of the wires.
   */
  public void dispose() {
    unregisterWires();
    this.portBundle = null;
    this.wires.removeAllElements();
  }

  /**
   * Class constructor
   */
  public PortWireTableModel(final WireTablePanel owner, JTable table, boolean input) {
    super();
    this.owner = owner;
    this.table = table;
    this.input = input;
    columnNames = new String[7];
    columnNames[1] = "";
    columnNames[4] = "";
    columnNames[5] = "";
    columnNames[6] = "";
    columnNames[0] = input ? WFStrings.IN_PORT_STRING : WFStrings.OUT_PORT_STRING;
    columnNames[2] = input ? Messages.getString(PortWireTableModel.decode("")) : Messages.getString(PortWireTableModel.decode(""));
    columnNames[3] = Messages.getString(PortWireTableModel.decode(""));
  }

  /**
   * Unregister all links
   */
  public void unregisterWires() {
    if (wires == null) return;
    Enumeration e = wires.elements();
    while (e.hasMoreElements()) ((WireModel)e.nextElement()).removePropertyChangeListener(this);
  }

  /**
   * Reloads the link list.
   */
  public void reload() {
    if (portBundle == null) return;
    owner.closing = true;
    unregisterWires();
    wires.removeAllElements();
    Enumeration e = portBundle.getPorts().elements();
    while (e.hasMoreElements()) {
      Port port = (Port) e.nextElement();
      // walk through exports
      while (port != null) {
        Enumeration f = port.getLocalWires().elements();
        while (f.hasMoreElements()) {
          WireModel link = (WireModel) f.nextElement();
          wires.addElement(link);
          link.addPropertyChangeListener(this);
        }
        port = port.getNextExport();
      }
    }
    fireTableDataChanged();
    owner.closing = false;
    owner.syncSelection(false);
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    return 7;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return wires.size();
  }

  /* (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  public String getColumnName(int col) {
    return columnNames[col];
  }

  /**
   * Returns if the wire at a given row has a preceding wire.
   *
   * @param rowIndex row index.
   * @return Always false for inputs.
   */
  public boolean isConnectedAt(int rowIndex) {
    if (input) return false;
    WireModel link = (WireModel) wires.elementAt(rowIndex);
    return link.hasPrecedingWire();
  }

  /**
   * Returns if the wire at a given row has a following wire.
   *
   * @param rowIndex row index
   * @return Always false for inputs.
   */
  public boolean isCheckedAt(int rowIndex) {
    if (input) return false;
    WireModel link = (WireModel) wires.elementAt(rowIndex);
    return link.hasFollowingWire();
  }

  /**
   * Deletes the wire at a given row.
   *
   * @param rowIndex row index.
   */
  public void toggleAt(int rowIndex) {
    ((WireModel)wires.elementAt(rowIndex)).delete();
  }

  /**
   * Gives the link from a selected row.
   *
   * @param rowIndex row index.
   * @return Link.
   */
  public WireModel wireAt(int rowIndex) {
    return (WireModel) wires.elementAt(rowIndex);
  }

  /**
   * Return index of a given link.
   *
   * @param link model.
   * @return row index.
   */
  public int rowOf(WireModel link) {
    return wires.indexOf(link);
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int r, int c) {

    WireModel w = (WireModel) wires.elementAt(r);

    // Enabled
    if (c == 4) return new Boolean(w.isEnabled());

    // Breakpoint
    if (c == 5) return new Boolean(w.isBreakPoint());

    // probe icons
    if (c == 1) {
      if (!input) return table.isRowSelected(r) ? WireTablePanel.deleteIcon : WireTablePanel.upIcon;
      else return table.isRowSelected(r) ? WireTablePanel.addIcon : WireTablePanel.downIcon;
    }

    // Port full name, taken from the export that belongs to the bundle's WOB
    if (c == 0) {
      if (!input) {
        if (isConnectedAt(r))
          return "";
        else {
          Port p = w.getPort1().getOriginal();
          while (p.getWobModel() != portBundle.getWobModel()) p = p.getNextExport();
          return " " + p.getFullName().replace('|','/');
        }
      } else {
        Port p = w.getPort2().getOriginal();
        while (p.getWobModel() != portBundle.getWobModel()) p = p.getNextExport();
        return " " + p.getFullName().replace('|','/');
      }
    }

    // Source/Destination port name (follows the src/dst orientation)
    if (c == 2 || c == 3) {
      if (!input) {
        if (c == 2) return new EndpointLabel(this.owner, portBundle, w, input, w.getPort2());
        else return w.getPort2().getArgID() == null ? "" : "" + WobHandler.getName(w.getPort2().getArgID());
      } else {
        if (c == 2) return new EndpointLabel(this.owner, portBundle, w, input, w.getPort1());
        else return w.getPort1().getArgID() == null ? "" : "" + WobHandler.getName(w.getPort1().getArgID());
      }
    }

    if (c == 6) {
      return WireTablePanel.baseIcon;
    }

    return null;

  }


  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int r, int c) {
    return false;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class getColumnClass(int c) {
    return getValueAt(0, c).getClass();
  }

  private static String decode(String st) {
char[] chars = st.toCharArray();
char z;
int i = 0, max = chars.length;
for (; i < max; i++) {
    z = chars[i];
    switch (i % 5) {
        case 0: z ^= 112;
                break;
        case 1: z ^= 125;
                break;
        case 2: z ^= 113;
                break;
        case 3: z ^= 50;
                break;
        default: z ^= 94;
    }
    chars[i] = z;
}
       return new String(chars);
    }
}
