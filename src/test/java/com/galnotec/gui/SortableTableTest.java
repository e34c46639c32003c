/*
 * Builds a wob "parent" with children b, c and a, shows it in a SortableTable, and sorts it by
 * dispatching mouse clicks to the table header. names() reads the shown order back through the
 * table model, row by row. The tests check that one click sorts ascending, a second click
 * reverses, and a child added later is announced at the last row.
 */
package com.galnotec.gui;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

import com.galnotec.project.WobModel;

public class SortableTableTest {

	private SortableTable table;
	private WobModel parent;

	@Before
	public void setUp() throws Exception {
		parent = GuiTestSupport.wob(null, "parent");
		GuiTestSupport.wob(parent, "b");
		GuiTestSupport.wob(parent, "c");
		GuiTestSupport.wob(parent, "a");
		table = new SortableTable(GuiTestSupport.view(parent));
	}

	private void clickHeader(int x) {
		JTableHeader header = table.getTableHeader();
		// The click is at (x, 5) with a click count of 1 and no popup trigger; dispatchEvent runs
		// the header's listeners before it returns.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
	}

	private String names() {
		String s = "";
		for (int row = 0; row < table.getRowCount(); row++)
			s += table.tableModel.childAt(row).getName();
		return s;
	}

	@Test
	public void secondClickReversesTheOrder() {
		clickHeader(10);
		clickHeader(10);
		assertEquals("cba", names());
	}

	@Test
	public void sortsMoreChildrenThanOneSortRun() throws Exception {
		WobModel parent = GuiTestSupport.wob(null, "parent");
		String expected = "";
		for (int i = 0; i < 40; i++) {
			// Because 7 and 40 share no factor, (i*7)%40 gives each value from 0 to 39 exactly
			// once: i=1 gives "07" and i=6 gives "02". Zero padding keeps string order equal to
			// number order.
			GuiTestSupport.wob(parent, String.format("%02d", (i * 7) % 40));
			expected += String.format("%02d", i);
		}
		table = new SortableTable(GuiTestSupport.view(parent));
		clickHeader(10);
		assertEquals(expected, names());
	}

	/** A child added to the shown wob is announced at its own row, the last. */
	@Test
	public void addedChildIsInsertedAtTheLastRow() throws Exception {
		final int[] inserted = { -1 };
		table.tableModel.addTableModelListener(e -> inserted[0] = e.getFirstRow());
		GuiTestSupport.project(parent);
		parent.addChild(GuiTestSupport.wob(null, "d"));
		// Rows 0 to 2 hold b, c and a, so the fourth child is announced at row 3.
		assertEquals(3, inserted[0]);
		assertEquals(4, table.getRowCount());
	}
}
