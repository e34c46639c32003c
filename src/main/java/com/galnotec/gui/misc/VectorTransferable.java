/*
 * Wraps a vector for data transfer under the single data flavor held by its FileTransferHandler,
 * and hands out that vector itself as the transfer data.
 */
package com.galnotec.gui.misc;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

class VectorTransferable implements Transferable {
    private Vector files;
    final FileTransferHandler handler;

    VectorTransferable(FileTransferHandler handler, Vector files) {
        this.handler = handler;
        this.files = files;
    }

    /**
     * Returns the same vector object for the supported flavor and throws
     * UnsupportedFlavorException for any other.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (isDataFlavorSupported(flavor)) {
            return (Object) files;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {this.handler.flavor};
    }

    /**
     * Supported means equal to the handler's flavor, so only one flavor is ever accepted.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return handler.flavor.equals(flavor);
    }
}
