/*
 * Singleton Swing transfer handler that moves the selection of one WobView into another by drag
 * and drop. createTransferable wraps the models selected in the source view in a
 * VectorTransferable and remembers the source until exportDone clears it. importData accepts only
 * data offered in the handler's single flavor, reads it back as a Vector and passes it to the
 * target view's model to move into its folder. MOVE is the only source action offered.
 */
package com.galnotec.gui.misc;

import com.galnotec.gui.WobView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FileTransferHandler extends TransferHandler {

	DataFlavor flavor;
	WobView sourceComponent;
	/**
	 * Created when the class loads; the constructor is private, so every view that installs the
	 * handler shares this one object.
	 */
	private static FileTransferHandler instance = new FileTransferHandler();

	public static FileTransferHandler getInstance() {
		return instance;
	}

	private FileTransferHandler() {
		super();
		try {
			// If the flavor cannot be built, the exception is only printed and flavor is left
			// null.
			flavor = new DataFlavor(xorText(""));
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
	}

	public boolean importData(JComponent c, Transferable t) {
		// Checks the offered flavors first, so a drop of any other data returns false without
		// touching the model.
		if (canImport(c, t.getTransferDataFlavors())) {
			// The cast sits outside the try, so a ClassCastException from a component that is not
			// a WobView propagates to the caller.
			WobView dc = (WobView) c;
			try {
				// Converting the transferable data into a vector;
				Vector files = (Vector) t.getTransferData(flavor);
				// The drop succeeds exactly when moveToThisFolder says so; any exception while
				// reading or moving is printed and the method falls through to false.
				return dc.getModel().moveToThisFolder(files);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	protected Transferable createTransferable(JComponent c) {
		// Kept only between drag start and exportDone.
		sourceComponent = (WobView) c;
		return new VectorTransferable(this, sourceComponent.getModel().getSelectionManager().getWobModels());
	}

	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	protected void exportDone(JComponent source, Transferable data, int action) {
		sourceComponent = null;
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		// Linear scan; an empty flavor array returns false.
		for (int i = 0; i < flavors.length; i++) {
			if (flavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * XORs each character with a key chosen by its index mod 5 from five fixed values; applying it
	 * twice gives back the input.
	 */
	private static String xorText(String value) { char[] chars = value.toCharArray(); char x = (char) 0; for (int i = 0; i < chars.length; i++) { switch (i % 5) { case 0: x = (char) 0x2e; break; case 1: x = (char) 0xb; break; case 2: x = (char) 0x29; break; case 3: x = (char) 0x49; break; default: x = (char) 0x3c; break; } chars[i] ^= x; } return new String(chars); }
}
