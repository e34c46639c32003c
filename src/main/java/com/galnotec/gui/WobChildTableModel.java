package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.WobModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model that contains information about wob 
 * children.
 */
class WobChildTableModel extends AbstractTableModel implements PropertyChangeListener {

  /**
   * Column labels for individual columns
   */
  private String[] columnNames = { Messages.getString(WobChildTableModel.decode("")), 
                                   Messages.getString(WobChildTableModel.decode("")), 
                                   Messages.getString(WobChildTableModel.decode("")) };

  /**
   * WobModel that is bound to the table.
   */
  private WobModel wobModel;

  /**
   * WobModel's children vector (taken from wobModel, copied on creation).
   */
  private Vector children;

  /**
   * Reference to the owner sortable table.
   */
  final SortableTable owner;
  
  /**
   * Sort models using a given comparator
   */
  public void sortBy(int c, boolean ascending) {
    ColumnComparator cc = new ColumnComparator(this, c, ascending);
    Collections.sort(children, cc);
    fireTableChanged(new TableModelEvent(this));
  }
  
  /**
   * @param model Model to get the index of.
   * @return The row with a given model (-1 if not in table).
   */
  public int rowOf(WobModel model) {
    return children.indexOf(model);
  }
  
  /**
   * @param r Table row.
   * @return The WOB at indicated row.
   */
  public WobModel childAt(int r) {
    if (r >= 0 && r < children.size()) return (WobModel)children.elementAt(r);
    return null;
  }

  /**
   * Class constructor.
   * 
   * @param wobModel WOB that is bound to the table.
   */
  public WobChildTableModel(final SortableTable owner, WobModel wobModel) {
    super();
    this.owner = owner;
    this.wobModel = wobModel;
    this.children = new Vector(wobModel.getChildren());    
    wobModel.addNamedChangeListener(this);
  }

  /**
   * Dispose method, to be called on table model removal.
   */
  public void dispose() {
    this.wobModel.removeNamedChangeListener(this);
  }

  /**
   * Keeps the child list in sync with added and removed children.
   * 
   * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals(WobChildTableModel.decode(""))) {
      children.addElement((WobModel)evt.getNewValue());
      fireTableRowsInserted(children.size() - 1, children.size() - 1);
    } else if (evt.getPropertyName().equals(WobChildTableModel.decode(""))) {
      int row = children.indexOf(evt.getNewValue());
      children.removeElement((WobModel)evt.getNewValue());
      fireTableRowsDeleted(row, row);
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    return 3;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return children.size();
  }

  /* (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getColumnName(int)
   */
  public String getColumnName(int col) {
    return columnNames[col];
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int row, int col) {
    return false;
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int col) {
    WobModel c = (WobModel)children.elementAt(row);
    if (col == 0) return new WobNodeValue(owner, c);
    else if (col == 1) return WobHandler.getName(c.getId());
    else return c.getStringRepresentation();
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
   */
  public void setValueAt(Object value, int row, int col) {
    if (col == 1) {
      String newName = (String)value;
      WobModel c = (WobModel)children.elementAt(row);
      c.setName(newName);
    }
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
        case 0: z ^= 54;
                break;
        case 1: z ^= 64;
                break;
        case 2: z ^= 29;
                break;
        case 3: z ^= 125;
                break;
        default: z ^= 1;
    }
    chars[i] = z;
}
       return new String(chars);
    }
}
