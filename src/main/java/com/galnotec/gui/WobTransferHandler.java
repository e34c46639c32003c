package com.galnotec.gui;

import com.galnotec.project.WobModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Transfer handler for WOB folders.
 */
public class WobTransferHandler extends TransferHandler {

	/* Data flavor of the dragged WOB selection */
	DataFlavor flavor;
	
	/* Drag source, cleared when the export is done */
	WobView dragSource;
	
	/**
	 * Panel that owns this handler.
	 */
	final FoldersViewPanel owner;

	/**
	 * Class constructor.
	 * @param owner
	 * @param fwt
	 */
	WobTransferHandler(final FoldersViewPanel owner, JTree fwt) {
		this.owner = owner;
		try {
			flavor = new DataFlavor(WobTransferHandler.decode(""));
		} catch (ClassNotFoundException e) {
  		e.printStackTrace();
		}
	}
	
	/**
	 * Moves the transferred WOBs into the selected folder.
	 */
	public boolean importData(JComponent comp, Transferable data){
		if(canImport(comp, data.getTransferDataFlavors())) {
			try {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)((JTree)comp).getLastSelectedPathComponent();
				if (n == null) { 
					return false;
				}
				Vector selection = (Vector)data.getTransferData(flavor);
				WobModel m = (WobModel)n.getUserObject();
				return ((WobModel)m).moveToThisFolder(selection);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Creates a transferable holding the selected WOB.
	 */
	protected Transferable createTransferable(JComponent comp) {
		DefaultMutableTreeNode n = (DefaultMutableTreeNode)((JTree)comp).getLastSelectedPathComponent();
		if(n != null) {
			WobModel m = (WobModel)n.getUserObject();
			Vector selection = new Vector();
			selection.addElement(m);
			return new SelectionTransferable(this, selection);
		}
		return null;
	}

	/**
	 * Declares the action (move).
	 */
	public int getSourceActions(JComponent c)  {
		return MOVE;
	}

	/**
	 * Clears the drag source.
	 */
	protected void exportDone(JComponent source, Transferable data, int action)  {
		dragSource = null;
	}

	/**
	 * Checks the flavor. 
	 */
	public boolean canImport(JComponent comp, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			if (flavor.equals(flavors[i])) return true;
		}
		return false;
	}
  
  private static String decode(String st) {
char[] chars = st.toCharArray();
char z;
int i = 0, max = chars.length;
for (; i < max; i++) {
    z = chars[i];
    switch (i % 5) {
        case 0: z ^= 31;
                break;
        case 1: z ^= 4;
                break;
        case 2: z ^= 105;
                break;
        case 3: z ^= 34;
                break;
        default: z ^= 122;
    }
    chars[i] = z;
}
       return new String(chars);
    }

}
