/*
 * Base for an element's properties editor panel. WobProperties._createWobPropertiesPanel creates
 * it reflectively through a no-argument constructor and then hands it its WobModel with
 * _setWobModel. Subclasses must implement apply, while cancel, destroy, init and validateInput by
 * default do nothing or accept.
 */
package com.galnotec.project;

import com.galnotec.WobHandler;
import com.galnotec.gui.PropertiesDialog;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Class that defines an element's properties editor panel(gui)
 */
public abstract class WobPropertiesPanel extends JComponent
{

	private WobModel wobModel;

	/**
	 * Stays null until _setDialog is called, so getDialog returns null before that.
	 */
	private PropertiesDialog dialog = null;

	protected WobPropertiesPanel()
	{
	}

	public void init(WobProperties wobObject)
	{
		// empty
	}

	public void _setDialog(PropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public JDialog getDialog()
	{
		return dialog;
	}

	abstract public void apply();

	public void cancel()
	{
	}

	public void destroy()
	{
	}

	protected WobModel getWobModel()
	{
		return wobModel;
	}

	public void _setWobModel(WobModel wobModel)
	{
		this.wobModel = wobModel;
	}

	/**
	 * Requires _setWobModel to have been called; the help ID is the element's ID with a fixed
	 * suffix, shown modally over the panel's dialog.
	 */
	public final void _showHelp()
	{
		String wobId = wobModel.getId();
		String helpId = wobId + decodeString("");
		WobHandler.showModalWobHelp(helpId, getDialog());
	}

	public boolean validateInput()
	{
		return true;
	}

	/**
	 * Returns the name of the tab for this panel
	 */
	public String _getTabName()
	{
		// The tab name is looked up through Messages for a fixed key and does not depend on the
		// element.
		String key = Messages.getString(decodeString(""));
		return key;
	}

	/**
	 * XORs each character with a key value picked by its index modulo 5 and returns the result as
	 * a new string.
	 */
	private static String decodeString(String toDecode)
	{
		char[] characters = toDecode.toCharArray();
		int length = characters.length;
		for(int i = 0; i < length; i++)
		{
			characters[i] ^= (i % 5 == 0 ? 12 :
				 i % 5 == 1 ? 61 :
					i % 5 == 2 ? 24 :
						 i % 5 == 3 ? 117 :
							39);
		}

		return new String(characters);
	}
}
