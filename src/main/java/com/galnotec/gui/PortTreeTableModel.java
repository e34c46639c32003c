package com.galnotec.gui;

import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class PortTreeTableModel extends com.galnotec.gui.treetable.AbstractTreeTableModel {

	//Names of the columns.
	private String[] columnNames = null;

	//Types of the columns.
	private Class[] columnClasses = {com.galnotec.gui.treetable.TreeColumn.class, String.class, ImageIcon.class};

	private boolean outbound;

	final PortTablePanel owner;

	/**
	 * A tree table model listing the ports of a port bundle.
	 *
	 * @param parent the dialog this model is displayed in
	 * @param source the port bundle to use as the source of JTree data
	 * @param outbound true if this model lists outbound ports
	 */
	public PortTreeTableModel(PortTablePanel parent, PortBundle source, boolean outbound) {
		super( source.createTree() );
		owner = parent;
		this.outbound = outbound;

		if (PortTablePanel.copyIcon == null) {
			PortTablePanel.copyIcon = WFUtils.getImageIcon( "" );
			PortTablePanel.deleteIcon = WFUtils.getImageIcon( "" );
		}

		columnNames = new String[]{outbound ? (WFStrings.OUT_PORT_STRING) : (WFStrings.IN_PORT_STRING),
			Messages.getString( "" ), ""};

	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName( int column ) {
		return columnNames[column];
	}

	@Override
	public Class getColumnClass( int column ) {
		return columnClasses[column];
	}

	public Object getValueAt( Object node, int column ) {
		DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) node;
		if (leaf.getUserObject() instanceof String) {
			if (column == 0) {
				return leaf.toString();
			}
			return " ";
		}

		Port item = (Port) leaf.getUserObject();

		if (column == 0) {
			return item;
		}
		if (column == 1) {
			return item.getArgName();
		}

		if (outbound) {
			if (owner.isWiredFromSource( item )) {
				return PortTablePanel.copyIcon;
			}
		}
		else {
			if (owner.isWiredToSelected( item )) {
				return PortTablePanel.deleteIcon;
			}
		}
		return null;
	}

	public boolean isCellEditable( int arg0, int column ) {
		return false;
	}

	public int getChildCount( Object arg0 ) {
		return (((DefaultMutableTreeNode) arg0).getChildCount());
	}

	public Object getChild( Object arg0, int arg1 ) {
		return ((DefaultMutableTreeNode) arg0).getChildAt( arg1 );
	}

}
