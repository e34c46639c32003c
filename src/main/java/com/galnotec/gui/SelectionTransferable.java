/*
 * Carries a Vector of items through Swing data transfer under one flavor owned by a
 * WobTransferHandler. getTransferData returns the same Vector it was given, and only for that
 * flavor; any other flavor throws UnsupportedFlavorException.
 */
package com.galnotec.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * Class that implements the Transferable interface.
 */
class SelectionTransferable implements Transferable
{
	/**
	 * The contained objects.
	 */
	private Vector items;
	/**
	 * Supplies the only flavor this transferable accepts; the flavor is read from the handler on
	 * each call rather than copied.
	 */
	final WobTransferHandler flavorHolder;
	/**
	 * Constructor.
	 */
	SelectionTransferable(WobTransferHandler flavorHolder, Vector items)
	{
		this.flavorHolder = flavorHolder;
		this.items = items;
	}
	// Implementation of the Transferable interface
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		// The stored Vector itself is returned, so receivers share it with the sender.
		if (isDataFlavorSupported(flavor))
			return items;
		else
			throw new UnsupportedFlavorException(flavor);
	}
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { flavorHolder.flavor };
	}
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavorHolder.flavor.equals(flavor);
	}
}
