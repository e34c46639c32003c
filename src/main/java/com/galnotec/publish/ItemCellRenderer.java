/*
 * Draws each NamedChoice entry of a list or combo using this one reused label. Colours follow the
 * list's normal or selection scheme, and then any entry whose isSelected() is false gets the plain
 * list background and a foreground taken from UIManager, so it looks dimmed even when highlighted.
 */
package com.galnotec.publish;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Renders choice items, dimming the ones that can't be selected
 */
class ItemCellRenderer
	extends
		JLabel
	implements
		ListCellRenderer
	{
	final PublishDialog owner;
	

	public ItemCellRenderer(PublishDialog _owner)
		{
		super();
		
		owner = _owner;
		// Without opacity, the background colours set for each cell would not be painted.
		setOpaque(true);
		setBorder(new EmptyBorder(1, 1, 1, 1));
		
		}
	
	public Component getListCellRendererComponent(JList _list, Object _value, 
	  int _index, boolean _isSelected, boolean _cellHasFocus)
		{
		
		if (_isSelected)
			{
			setBackground(_list.getSelectionBackground());
			setForeground(_list.getSelectionForeground());
			}
		else
			{
			setBackground(_list.getBackground());
			setForeground(_list.getForeground());
			}
		// Render unselectable items with a dimmed color
		if (!(((NamedChoice)_value).isSelected()))
			{
			// This overrides the selection colours chosen above, so an unselectable entry never
			// appears highlighted.
			setBackground(_list.getBackground());
			setForeground(UIManager.getColor(decode("")));  //$NON-NLS-1$
			}
				
		setFont(_list.getFont());
		setText((_value == null) ? "" : _value.toString()); //$NON-NLS-1$
		
		// The same label is returned for every cell and painted once per cell, which is why
		// colours, font and text are all set again on each call.
		return this;
		
		}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String _s)
		{
		// XORs each char with a key that repeats every five positions; applying it twice returns
		// the input.
		char[] chars = _s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
			{
			int pos = i;
			char ch = chars[pos];
			int key;
			switch (i % 5)
				{
				case 0:
					key = 49;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 32;
					break;
				}
			chars[pos] = (char)(ch ^ key);
			}
		return new String(chars);
		}
	
	}
