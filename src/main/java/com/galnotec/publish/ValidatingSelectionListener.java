/*
 * Keeps a combo on selectable NamedChoice items: a pick that isn't selectable is reverted to the
 * last accepted item, and an accepted pick shows the owner's matching option panel.
 */
package com.galnotec.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Refuses to select unselectable items in the combo
 */
class ValidatingSelectionListener
	implements
		ActionListener
	{

	ValidatingSelectionListener(PublishDialog owner, JComboBox _combo)
		{
		
		this.owner = owner;
		combo = _combo;
		// Seeds the fallback with the initial selection, so the first refused pick has an item to
		// return to.
		lastValid = combo.getSelectedItem();
		
		}
	
	public void actionPerformed(ActionEvent _arg0)
		{
	
		Object obj = combo.getSelectedItem();
		if (!(((NamedChoice)obj).isSelected()))
		  combo.setSelectedItem(lastValid);
		else
			{
			lastValid = obj;
			owner.showOptionPanel(owner.getSelectedOptionIndex());
			}

		};
		
	private JComboBox combo;
	private Object lastValid;
	
	final PublishDialog owner;
	
	};
