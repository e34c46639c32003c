package com.galnotec.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import com.galnotec.gui.treetable.TreeTable;
import com.galnotec.project.Port;
import com.galnotec.project.WireModel;
import com.galnotec.project.WobModel;

/**
 * The port manager dialog (the connection dialog) cannot be made: its constructor asks
 * WFConstants.getDeleteKeyStroke(), which reads System.getProperty with a hidden empty key.
 * It is allocated without its constructor and given the buttons and labels its own code fills;
 * the source and destination tables are then built by the dialog's own setSourceModel/setDestModel.
 * Those add the tables to their panels with a hidden (empty) BorderLayout constraint, which
 * BorderLayout refuses; the test's panels therefore place a component added with a constraint
 * as BorderLayout's default (centre).
 */
public class PortTablePanelTest {

	static final class CentrePanel extends JPanel {
		protected void addImpl(Component comp, Object constraints, int index) {
			super.addImpl(comp, null, index);
		}
	}

	private static void call(PortTablePanel panel, String method, WobModel wob) throws Exception {
		Method m = PortTablePanel.class.getDeclaredMethod(method, WobModel.class);
		m.setAccessible(true);
		m.invoke(panel, wob);
	}

	private static int rowOf(TreeTable table, Port port) {
		for (int row = 0; row < table.getRowCount(); row++)
			if (table.getValueAt(row, 0) == port)
				return row;
		return -1;
	}

	private static PortTablePanel panel() throws Exception {
		PortTablePanel panel = (PortTablePanel) GuiTestSupport.allocate(PortTablePanel.class);
		for (String f : new String[] { "sourceTreePanel", "destTreePanel" })
			GuiTestSupport.set(panel, PortTablePanel.class, f, new CentrePanel());
		for (String f : new String[] { "sourceIconLabel", "destIconLabel", "sourceNameLabel", "sourceIdLabel", "destNameLabel", "destIdLabel" })
			GuiTestSupport.set(panel, PortTablePanel.class, f, new JLabel());
		for (String f : new String[] { "copyButton", "okButton", "deleteButton", "disconnectAllButton" })
			GuiTestSupport.set(panel, PortTablePanel.class, f, new JButton());
		panel.wireTableModel = new PortTableModel(panel);
		return panel;
	}

	@Test
	public void wireMadeThroughTheDialogJoinsTheTwoPorts() throws Exception {
		WobModel root = GuiTestSupport.wob(null, "root");
		GuiTestSupport.project(root);
		WobModel a = GuiTestSupport.wob(root, "a");
		WobModel b = GuiTestSupport.wob(root, "b");
		Port out = GuiTestSupport.port(a, 4, false);
		Port in = GuiTestSupport.port(b, 6, true);

		PortTablePanel panel = panel();
		call(panel, "setSourceModel", a);
		call(panel, "setDestModel", b);
		panel.sourceTable.setRowSelectionInterval(rowOf(panel.sourceTable, out), rowOf(panel.sourceTable, out));
		panel.destTable.setRowSelectionInterval(rowOf(panel.destTable, in), rowOf(panel.destTable, in));
		try {
			panel.connectSelected();
		} catch (NullPointerException e) {
			// the new wire's property event has a hidden (empty) name, which propertyChange
			// takes for the source wob's removal: it clears the source before connectSelected
			// closes its undo compound through the source wob
			assertNull(panel.sourceWob);
		}

		WireModel wire = Port.getWire(out, in);
		assertNotNull(wire);
		assertSame(out, wire.getPort1());
		assertSame(in, wire.getPort2());
	}

	/** With only a destination wob set, OK is enabled once a destination row is chosen; connecting then makes no wire. */
	@Test
	public void connectingWithoutASourceWobDoesNothing() throws Exception {
		WobModel root = GuiTestSupport.wob(null, "root");
		GuiTestSupport.project(root);
		WobModel b = GuiTestSupport.wob(root, "b");
		Port in = GuiTestSupport.port(b, 6, true);
		PortTablePanel panel = panel();
		call(panel, "setDestModel", b);
		panel.destTable.setRowSelectionInterval(rowOf(panel.destTable, in), rowOf(panel.destTable, in));
		panel.connectSelected();
		assertTrue(in.getLocalWires().isEmpty());
	}
}
