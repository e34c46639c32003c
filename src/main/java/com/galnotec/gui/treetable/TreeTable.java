package com.galnotec.gui.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose first column ({@link TreeColumn}) shows a tree; each row of
 * the table is a visible row of the tree, the other columns show the
 * values of the row's node.
 */
public class TreeTable extends JTable {

	private final TreeRenderer tree;

	private final AbstractTreeTableModel treeTableModel;

	public TreeTable(AbstractTreeTableModel treeTableModel) {
		super();
		this.treeTableModel = treeTableModel;
		tree = new TreeRenderer(treeTableModel);
		setSelectionModel(new TreeTableSelectionModel());
		setModel(new RowModel());
		setDefaultRenderer(TreeColumn.class, tree);
		setShowGrid(false);
		tree.setRowHeight(getRowHeight());

		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				rowsChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				rowsChanged();
			}
		});
		tree.addPropertyChangeListener(JTree.ROOT_VISIBLE_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				rowsChanged();
			}
		});
		// the tree shows the table's selection
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				tree.setSelectionRows(getSelectedRows());
			}
		});
		// a click left of a node in the tree column expands or collapses it
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				int row = rowAtPoint(event.getPoint());
				int column = columnAtPoint(event.getPoint());
				if (row == -1 || column == -1 || getColumnClass(column) != TreeColumn.class)
					return;
				Rectangle cell = getCellRect(row, column, false);
				Rectangle node = tree.getRowBounds(row);
				if (node != null && event.getX() - cell.x < node.x) {
					if (tree.isExpanded(row))
						tree.collapseRow(row);
					else
						tree.expandRow(row);
				}
			}
		});
	}

	/**
	 * @return the tree shown in the tree column
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * Only rows the filter accepts can be selected.
	 */
	public void setRowFilter(RowPredicate rowFilter) {
		((TreeTableSelectionModel) getSelectionModel()).setRowFilter(rowFilter);
	}

	/**
	 * Reads the values of all rows again, keeping the selection.
	 */
	public void refresh() {
		if (getRowCount() > 0)
			((RowModel) getModel()).fireTableRowsUpdated(0, getRowCount() - 1);
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null)
			tree.setRowHeight(rowHeight);
	}

	private void rowsChanged() {
		((RowModel) getModel()).fireTableDataChanged();
		tree.setSelectionRows(getSelectedRows());
	}

	/** The rows of the table: the visible nodes of the tree. */
	private final class RowModel extends AbstractTableModel {

		public int getRowCount() {
			return tree.getRowCount();
		}

		public int getColumnCount() {
			return treeTableModel.getColumnCount();
		}

		public String getColumnName(int column) {
			return treeTableModel.getColumnName(column);
		}

		public Class getColumnClass(int column) {
			return treeTableModel.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			TreePath path = tree.getPathForRow(row);
			if (path == null)
				return null;
			return treeTableModel.getValueAt(path.getLastPathComponent(), column);
		}
	}

	/** The tree, painted one row at a time as the renderer of the tree column. */
	private final class TreeRenderer extends JTree implements TableCellRenderer {

		private int visibleRow;

		TreeRenderer(AbstractTreeTableModel model) {
			super(model);
		}

		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, TreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}
}
