/*
 * Once a table selection change stops adjusting, refreshes the owning wire panel's actions and
 * then syncs its selection using its active state.
 */
package com.galnotec.gui;

final class ActiveSelectionListener implements javax.swing.event.ListSelectionListener
{
	final WireTablePanel owner;

	ActiveSelectionListener(WireTablePanel panel)
	{
		owner = panel;
	}

	public void valueChanged(javax.swing.event.ListSelectionEvent ex)
	{
		if (ex.getValueIsAdjusting()) {
			return;
		}

		owner.updateActions();
		owner.syncSelection(owner.isActive());
	}
}
