/*
 * On mouse release over the results table, jumps to the clicked row's model when the click is a
 * double-click or lands in column 5. If the model lies in the active project's tree and has a
 * parent, its parent is opened, the current selection cleared and the model selected; otherwise an
 * error dialog shows a localized message.
 */
package com.galnotec.profiler;

import com.galnotec.gui.WF;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFStrings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

final class ProfileTableMouseAdapter extends MouseAdapter {
	final ProfileResultsFrame dialog;
	ProfileTableMouseAdapter(ProfileResultsFrame arg0) {
		super();
		dialog = arg0;
	}

	@Override
	public void mouseReleased( MouseEvent e ) {
		int r = dialog.table.rowAtPoint( e.getPoint() );
		int c = dialog.table.columnAtPoint( e.getPoint() );
		// rowAtPoint returns -1 for points outside any row, so clicks on empty table space do
		// nothing.
		if( r != -1 ) {
			ModelSample ms = dialog.tableModel.getEntry( r );
			if( e.getClickCount() == 2 || c == 5 ) {
				WobModel model = ms.getModel();
				// With no active project, or a model outside its root tree, the second message key
				// is shown; a model without a parent gets the first.
				if( WF.getActiveProject() != null && WF.getActiveProject().getRootWobModel().isDescendant( model ) ) {
					if( model.getParent() != null ) {
						model.getParent().explore();
						model.getSelectionManager().clearSelection();
						model.setSelected( true );
					} else JOptionPane.showMessageDialog( WF.mainFrame, Messages.getString( decrypt("") ), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE );
				} else JOptionPane.showMessageDialog( WF.mainFrame, Messages.getString( decrypt("") ), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE );
			}
		}
	}
	/**
	 * Cyclic five-character XOR helper with this class's own key.
	 */
	private static String decrypt(String str) {
		char[] src = str.toCharArray();
		char[] key = new char[] {0x2B,0x14,0x03,0x79,0x04};
		for (int i=0,l=src.length;i<l;i++) {
			src[i] = (char)(src[i] ^ key[i%key.length]);
		}
		return new String(src);
	}
}
