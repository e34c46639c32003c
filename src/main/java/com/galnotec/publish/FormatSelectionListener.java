package com.galnotec.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the options that belong to the format picked in the combo
 */
final class FormatSelectionListener implements ActionListener
{
	final PublishSettingsPanel owner;

	FormatSelectionListener(PublishSettingsPanel owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.updateOptionsEnabled();
	}
}
