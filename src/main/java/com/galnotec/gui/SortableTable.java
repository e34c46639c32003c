package com.galnotec.gui;

import com.galnotec.gui.misc.SortHeaderRenderer;
import com.galnotec.project.WobModel;

import javax.swing.JTable;

/**
 * The list view of a wob's children: one row per child, sorted by the
 * column whose header was clicked last.
 */
public class SortableTable extends JTable {

	final WobContentsView view;

	final WobChildTableModel tableModel;

	/** Sorted column, -1 if unsorted. */
	int sortColumn = -1;

	/** 1 ascending, -1 descending, 0 unsorted. */
	int sortDirection = 0;

	public SortableTable(WobContentsView view) {
		super();
		this.view = view;
		tableModel = new WobChildTableModel(this, view.getContents().getWobModel());
		setModel(tableModel);
		setShowGrid(false);
		setDefaultRenderer(WobNodeValue.class, new WobNameCellRenderer(this));
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			getColumnModel().getColumn(i).setHeaderRenderer(new SortHeaderRenderer());
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().addMouseListener(new ColumnSortListener(this));
		addMouseListener(new WobRowMouseListener(this));
	}

	/**
	 * Sorts the rows by a column.
	 *
	 * @param column the column
	 * @param direction 1 ascending, -1 descending
	 */
	public void sortByColumn(int column, int direction) {
		sortColumn = column;
		sortDirection = direction;
		tableModel.sortBy(column, direction == 1);
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
			((SortHeaderRenderer) getColumnModel().getColumn(i).getHeaderRenderer()).sortState = i == column ? direction : 0;
		getTableHeader().repaint();
	}

	/** Shows the changed values of a child again. */
	public void modelChanged(WobModel changed) {
		int row = tableModel.rowOf(changed);
		if (row != -1)
			tableModel.fireTableRowsUpdated(row, row);
	}

	/** Stops listening to the wob; to be called when the view is dropped. */
	public void detach() {
		tableModel.dispose();
	}

	public DiagramPane getDiagram() {
		return view.getDiagram();
	}
}
